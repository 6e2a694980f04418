/*
 * Lists catalogue items from the ItemsViewModel shared with the activity. onCreateView binds the
 * view model, onViewCreated attaches an ItemAdapter, and onResume reloads. A row click opens
 * PreviewActivity, and the row's button toggles the favourite. After each favourite change the
 * MainHost activity is told to refresh the other tab.
 */
package com.dranevex.avatacraz.ui.main

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranevex.avatacraz.databinding.FragmentFavoritesBinding
import com.dranevex.avatacraz.ui.base.BaseFragment
import com.dranevex.avatacraz.ui.main.adapter.ItemAdapter
import com.dranevex.avatacraz.ui.preview.PreviewActivity

class ItemsFragment : BaseFragment<ItemsViewModel>() {

    private lateinit var binding: FragmentFavoritesBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFavoritesBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter arrives after the binding's first refresh, so rows first appear with the
        // reload in onResume.
        binding.recyclerViewItems.adapter =
            ItemAdapter(mutableListOf(), { PreviewActivity.start(activity!!, it) }, viewModel::toggleFavorite)
        // The host activity must implement MainHost, or this cast throws when an event arrives.
        viewModel.refreshEvent.observe(this, Observer { (activity as MainHost).refreshOtherTab() })
    }

    override fun onResume() {
        super.onResume()
        viewModel.reload()
    }
}
