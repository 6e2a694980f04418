package com.dranevex.avatacraz.databinding

import android.databinding.Observable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranevex.avatacraz.ui.preview.PreviewViewModel
import com.vrchat.crazy.avatars.skins.R
import kotlinx.android.synthetic.main.fragment_preview.view.*

/** Written by hand for fragment_preview.xml, as the data binding compiler would make it. */
class FragmentPreviewBinding(val root: View) {

    val contentLayout = root.contentLayout!!
    val btnFav = root.btnFav!!
    val btnDownload = root.btnDownload!!
    val btnShare = root.btnShare!!
    val frameLayoutAds = root.frameLayoutAds!!

    private val itemChanged = object : Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) = bind()
    }

    var model: PreviewViewModel? = null
        set(value) {
            field = value
            value?.getCurrentItem()?.addOnPropertyChangedCallback(itemChanged)
            bind()
        }

    private fun bind() {
        val item = model?.getCurrentItem()?.get() ?: return
        root.textViewName.text = item.name
        root.textViewCategory.text = item.category
        btnFav.setText(if (item.isFavorite) R.string.remove_favorite else R.string.add_favorite)
    }

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            FragmentPreviewBinding(inflater.inflate(R.layout.fragment_preview, parent, attachToParent))
    }
}
