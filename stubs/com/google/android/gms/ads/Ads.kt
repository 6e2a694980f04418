// Stand-in for Google Mobile Ads (an ad service): only the members that AdsManager calls.
// It shows nothing: the banner is an empty view and the interstitial never loads.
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
    val isLoaded = false
    fun loadAd(request: AdRequest) {}
    fun show() {}
}
