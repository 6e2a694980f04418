package com.dranevex.avatacraz.ui.base

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.dranevex.avatacraz.data.sources.DataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class BaseViewModel(application: Application, protected val dataSource: DataSource) : AndroidViewModel(application) {

    private val disposables = CompositeDisposable()

    fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onCleared() = disposables.clear()
}
