/*
 * Keeps the item list in an ObservableField that bindings watch, plus a LiveEvent fired after
 * favourite changes. reload replaces the list from loadItems, which subclasses narrow. setFavorite
 * persists the flag, then reloads and posts refreshEvent, and keeps the subscription in the base
 * disposables.
 */
package com.dranevex.avatacraz.ui.main

import android.app.Application
import android.databinding.ObservableField
import com.dranevex.avatacraz.data.model.AvatarItem
import com.dranevex.avatacraz.data.sources.DataSource
import com.dranevex.avatacraz.ui.base.BaseViewModel
import com.dranevex.avatacraz.ui.base.LiveEvent

open class ItemsViewModel(application: Application, dataSource: DataSource) : BaseViewModel(application, dataSource) {

    val items = ObservableField<List<AvatarItem>>(emptyList())
    val refreshEvent = LiveEvent<Unit>()

    protected open fun loadItems() = dataSource.getItems()

    fun reload() = items.set(loadItems())

    fun refresh() = reload()

    fun toggleFavorite(item: AvatarItem) = setFavorite(item, !item.isFavorite)

    /**
     * With no scheduler the Completable runs on the calling thread, so the reload and event happen
     * before this returns.
     */
    protected fun setFavorite(item: AvatarItem, favorite: Boolean) =
        addDisposable(dataSource.setItemFavorite(item, favorite).subscribe {
            reload()
            refreshEvent.post(Unit)
        })
}
