/*
 * Binding for fragment_preview that mirrors a PreviewViewModel's current item into the name and
 * category texts and the favourite button label. Setting model subscribes this callback to the
 * model's current-item field and renders once. onPropertyChanged returns early while there is no
 * model or no item, so the views keep their previous text.
 */
package com.dranevex.avatacraz.databinding

import android.databinding.Observable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranevex.avatacraz.ui.preview.PreviewViewModel
import com.vrchat.crazy.avatars.skins.R
import kotlinx.android.synthetic.main.fragment_preview.view.*

class FragmentPreviewBinding(val root: View) : Observable.OnPropertyChangedCallback() {

    val contentLayout = root.contentLayout!!
    val btnFav = root.btnFav!!
    val btnDownload = root.btnDownload!!
    val btnShare = root.btnShare!!
    val frameLayoutAds = root.frameLayoutAds!!

    var model: PreviewViewModel? = null
        set(value) {
            field = value
            value?.getCurrentItem()?.addOnPropertyChangedCallback(this)
            onPropertyChanged(null, 0)
        }

    override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
        val item = model?.getCurrentItem()?.get() ?: return
        root.textViewName.text = item.name
        root.textViewCategory.text = item.category
        // A favourite shows the remove_favorite label, any other item add_favorite.
        btnFav.setText(if (item.isFavorite) R.string.remove_favorite else R.string.add_favorite)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentPreviewBinding(inflater.inflate(R.layout.fragment_preview, parent, attachToParent))
    }
}
