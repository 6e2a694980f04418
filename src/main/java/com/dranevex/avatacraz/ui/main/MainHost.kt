/*
 * Contract through which fragments reach purchase state, ads and tab refresh.
 */
package com.dranevex.avatacraz.ui.main

import com.dranevex.avatacraz.util.ads.AdsManager

interface MainHost {

    val isPurchased: Boolean

    val adsManager: AdsManager

    fun addListener(listener: () -> Unit)

    fun refreshOtherTab()
}
