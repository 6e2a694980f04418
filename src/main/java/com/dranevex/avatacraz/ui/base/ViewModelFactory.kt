package com.dranevex.avatacraz.ui.base

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.dranevex.avatacraz.data.sources.DataSource

class ViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass
        .getConstructor(Application::class.java, DataSource::class.java)
        .newInstance(application, DataSource(application))
}
