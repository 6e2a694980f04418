// Stand-in for Google Mobile Ads, with only the members that AdsManager calls: it shows nothing.
package com.google.android.gms.ads

import android.content.Context
import android.view.View

object MobileAds {
    fun initialize(context: Context, applicationId: String) {}
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdSize {
    companion object {
        val BANNER = AdSize()
    }
}

class AdView(context: Context) : View(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    /**
     * Always false in this stub; the library's turns true once an ad loads.
     */
    val isLoaded = false
    fun loadAd(request: AdRequest) {}
    fun show() {}
}
