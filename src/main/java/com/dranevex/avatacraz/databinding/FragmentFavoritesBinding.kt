package com.dranevex.avatacraz.databinding

import android.databinding.Observable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranevex.avatacraz.ui.main.ItemsViewModel
import com.dranevex.avatacraz.ui.main.adapter.ItemAdapter
import com.vrchat.crazy.avatars.skins.R
import kotlinx.android.synthetic.main.fragment_favorites.view.*

/** Written by hand for fragment_favorites.xml, as the data binding compiler would make it. */
class FragmentFavoritesBinding(val root: View) {

    val recyclerViewItems = root.recyclerViewItems!!
    val frameLayoutAds = root.frameLayoutAds!!

    private val itemsChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = bind()
    }

    var viewModel: ItemsViewModel? = null
        set(value) {
            field = value
            value?.items?.addOnPropertyChangedCallback(itemsChanged)
            bind()
        }

    private fun bind() {
        (recyclerViewItems.adapter as? ItemAdapter)?.update(viewModel?.items?.get().orEmpty())
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFavoritesBinding(inflater.inflate(R.layout.fragment_favorites, parent, attachToParent))
    }
}
