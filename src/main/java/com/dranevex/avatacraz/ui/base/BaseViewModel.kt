/*
 * Base view model that holds a DataSource and a CompositeDisposable, which onCleared clears. Its
 * Factory builds any subclass by reflection and gives each one a new DataSource.
 */
package com.dranevex.avatacraz.ui.base

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import com.dranevex.avatacraz.data.sources.DataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel(application: Application, protected val dataSource: DataSource) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) = disposables.add(disposable)

    override fun onCleared() = disposables.clear()

    class Factory(private val application: Application) : ViewModelProvider.Factory {

        // The class needs a public constructor taking exactly (Application, DataSource); otherwise
        // getConstructor throws NoSuchMethodException.
        override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass
            .getConstructor(Application::class.java, DataSource::class.java)
            .newInstance(application, DataSource(application))
    }
}
