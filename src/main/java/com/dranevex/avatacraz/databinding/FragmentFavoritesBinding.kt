/*
 * Hand-written binding for fragment_favorites that feeds an ItemsViewModel's items into the
 * RecyclerView's ItemAdapter. Setting viewModel registers this object as a callback on the items
 * field and refreshes at once. Each later set of items calls onPropertyChanged, which replaces the
 * adapter's rows with the list, or with an empty one when there is none.
 */
package com.dranevex.avatacraz.databinding

import android.databinding.Observable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranevex.avatacraz.ui.main.ItemsViewModel
import com.dranevex.avatacraz.ui.main.adapter.ItemAdapter
import com.vrchat.crazy.avatars.skins.R
import kotlinx.android.synthetic.main.fragment_favorites.view.*

class FragmentFavoritesBinding(val root: View) : Observable.OnPropertyChangedCallback() {

    val recyclerViewItems = root.recyclerViewItems!!
    val frameLayoutAds = root.frameLayoutAds!!

    var viewModel: ItemsViewModel? = null
        set(value) {
            field = value
            value?.items?.addOnPropertyChangedCallback(this)
            // If no ItemAdapter is attached yet, the safe cast makes this first refresh a no-op.
            onPropertyChanged(null, 0)
        }

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        (recyclerViewItems.adapter as? ItemAdapter)?.update(viewModel?.items?.get().orEmpty())
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentFavoritesBinding(inflater.inflate(R.layout.fragment_favorites, parent, attachToParent))
    }
}
