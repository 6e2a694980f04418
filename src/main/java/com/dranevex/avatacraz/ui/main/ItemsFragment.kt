package com.dranevex.avatacraz.ui.main

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranevex.avatacraz.data.entities.Item
import com.dranevex.avatacraz.databinding.FragmentFavoritesBinding
import com.dranevex.avatacraz.ui.base.BaseFragment
import com.dranevex.avatacraz.ui.main.adapter.ItemAdapter
import com.dranevex.avatacraz.ui.preview.PreviewActivity

/** The Items tab: the whole catalogue, in the same layout as the Favorites tab. */
class ItemsFragment : BaseFragment<ItemsViewModel>() {

    private var host: MainHost? = null
    private lateinit var binding: FragmentFavoritesBinding

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is MainHost) host = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFavoritesBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.recyclerViewItems.adapter = ItemAdapter(
            mutableListOf(),
            { item: Item -> PreviewActivity.start(activity!!, item) },
            viewModel::toggleFavorite
        )
        viewModel.refreshEvent.observe(this, Observer { host?.refreshCurrentTab() })
    }

    override fun onResume() {
        super.onResume()
        viewModel.reload()
    }
}
