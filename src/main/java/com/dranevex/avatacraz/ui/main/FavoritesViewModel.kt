/*
 * Items view model limited to favourites. loadItems filters the full catalogue by isFavorite, and
 * removeItem clears an item's flag through the inherited save-and-reload path.
 */
package com.dranevex.avatacraz.ui.main

import android.app.Application
import com.dranevex.avatacraz.data.model.AvatarItem
import com.dranevex.avatacraz.data.sources.DataSource

class FavoritesViewModel(application: Application, dataSource: DataSource) : ItemsViewModel(application, dataSource) {

    override fun loadItems() = super.loadItems().filter { it.isFavorite }

    fun removeItem(item: AvatarItem) = setFavorite(item, false)
}
