/*
 * RecyclerView adapter over a list it owns and mutates. Each row shows the name and category and a
 * favourite button labelled by the flag. The button passes the item to onFavorite, and a click on
 * the row passes it to onClick.
 */
package com.dranevex.avatacraz.ui.main.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranevex.avatacraz.data.model.AvatarItem
import com.vrchat.crazy.avatars.skins.R
import kotlinx.android.synthetic.main.item_avatar.view.*

class ItemAdapter(
    private val items: MutableList<AvatarItem>,
    private val onClick: (AvatarItem) -> Unit,
    private val onFavorite: (AvatarItem) -> Unit
) : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {

    // Plain holder; rows are reached through itemView's synthetic view lookups.
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun update(newItems: List<AvatarItem>) {
        /**
         * Contents are copied in, so later changes to newItems don't reach the adapter until the
         * next update. notifyDataSetChanged then rebinds every row.
         */
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_avatar, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        with(holder.itemView) {
            textViewName.text = item.name
            textViewCategory.text = item.category
            buttonFavorite.setText(if (item.isFavorite) R.string.remove_favorite else R.string.add_favorite)
            // Listeners are replaced on each bind, so a recycled row always acts on its current
            // item.
            buttonFavorite.setOnClickListener { onFavorite(item) }
            setOnClickListener { onClick(item) }
        }
    }
}
