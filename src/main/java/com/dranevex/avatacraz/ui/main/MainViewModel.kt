/*
 * Each loadGifUrl call posts the data source's GIF URL to gifUrlData, and MainActivity opens its
 * offer dialog for every posted value.
 */
package com.dranevex.avatacraz.ui.main

import android.app.Application
import com.dranevex.avatacraz.data.sources.DataSource
import com.dranevex.avatacraz.ui.base.BaseViewModel
import com.dranevex.avatacraz.ui.base.LiveEvent

class MainViewModel(application: Application, dataSource: DataSource) : BaseViewModel(application, dataSource) {

    val gifUrlData = LiveEvent<String>()

    fun loadGifUrl() = gifUrlData.post(dataSource.gifUrl)
}
