/*
 * Lists favorite avatar items bound to FavoritesViewModel, reloading them each time the fragment
 * resumes. It reaches the activity only through MainHost. When the view model fires refreshEvent,
 * the host refreshes the other tab. After a purchase, the host's listener callback hides the ad
 * frame. A banner is attached on resume only while the host reports no purchase.
 */
package com.dranevex.avatacraz.ui.main

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dranevex.avatacraz.databinding.FragmentFavoritesBinding
import com.dranevex.avatacraz.data.model.AvatarItem
import com.dranevex.avatacraz.ui.base.BaseFragment
import com.dranevex.avatacraz.ui.main.adapter.ItemAdapter
import com.dranevex.avatacraz.ui.preview.PreviewActivity

class FavoritesFragment : BaseFragment<FavoritesViewModel>() {

    /**
     * Set only when the attaching context implements MainHost; otherwise it stays null and every
     * host call below is skipped.
     */
    private var host: MainHost? = null
    private lateinit var binding: FragmentFavoritesBinding

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is MainHost) host = context
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root is not attached here because the fragment manager adds it to the container
        // itself.
        binding = FragmentFavoritesBinding.inflate(inflater, container, false)
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so changes made elsewhere, such as in the preview screen, are
        // picked up and the banner check is repeated.
        viewModel.reload()
        host?.let { host ->
            if (!host.isPurchased) host.adsManager.attachBanner(binding.frameLayoutAds)
        }
    }

    private fun setupRecyclerView() {
        // The adapter starts empty; a tap opens the preview for that item, and the remove callback
        // goes straight to the view model.
        binding.recyclerViewItems.adapter = ItemAdapter(
            mutableListOf(),
            { item: AvatarItem -> PreviewActivity.start(activity!!, item) },
            viewModel::removeItem
        )
    }

    private fun observeViewModel() {
        viewModel.refreshEvent.observe(this, Observer { host?.refreshOtherTab() })
        // The host calls this after a successful purchase, so the ad frame is hidden without
        // waiting for the next resume.
        host?.addListener {
            if (binding.frameLayoutAds.visibility == View.VISIBLE)
                binding.frameLayoutAds.visibility = View.GONE
        }
    }

    companion object {
        fun newInstance(): FavoritesFragment = FavoritesFragment()
    }
}
