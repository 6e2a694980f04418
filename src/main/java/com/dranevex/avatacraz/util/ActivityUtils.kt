/*
 * Activity helpers: a share chooser carrying the store link for this package name, an AdsManager
 * factory, and a check on permission results.
 */
package com.dranevex.avatacraz.util

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import com.dranevex.avatacraz.util.ads.AdsManager
import com.vrchat.crazy.avatars.skins.R

object ActivityUtils {

    fun shareApp(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=${activity.packageName}")
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)))
    }

    fun createAdsManager(activity: Activity) = AdsManager(activity)

    /**
     * An empty array counts as not granted, since a cancelled permission request returns empty
     * results.
     */
    fun allGranted(grantResults: IntArray) =
        grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
}
