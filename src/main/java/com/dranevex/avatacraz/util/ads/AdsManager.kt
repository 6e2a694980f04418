/*
 * Wraps AdMob for one activity. init initialises the SDK with the app id and starts loading an
 * interstitial, which showInterstitial displays only once it has loaded. attachBanner, also
 * reached as showBanner, replaces a container's children with a new banner AdView, starts its load
 * and makes the container visible.
 */
package com.dranevex.avatacraz.util.ads

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.vrchat.crazy.avatars.skins.R

class AdsManager(private val activity: Activity) {

    private val interstitial = InterstitialAd(activity)

    fun init() {
        MobileAds.initialize(activity, activity.getString(R.string.ads_app_id))
        interstitial.adUnitId = activity.getString(R.string.ads_interstitial_id)
        interstitial.loadAd(AdRequest.Builder().build())
    }

    fun showInterstitial() {
        // Does nothing before init or before the load completes, and no new load is started here
        // after showing.
        if (interstitial.isLoaded) interstitial.show()
    }

    fun attachBanner(container: ViewGroup) {
        container.removeAllViews()
        container.addView(AdView(activity).apply {
            adSize = AdSize.BANNER
            adUnitId = activity.getString(R.string.ads_banner_id)
            loadAd(AdRequest.Builder().build())
        })
        container.visibility = View.VISIBLE
    }

    fun showBanner(container: ViewGroup) = attachBanner(container)
}
