/*
 * Drives the preview screen's download, share and favorite buttons. A download or share tap first
 * checks storage permissions, requesting them with code 1102 or 1103 and retrying the same action
 * once all are granted. BillingManager's purchase state decides whether the view model downloads
 * at once or whether a three-second progress animation leads to a choice dialog whose first option
 * starts a purchase. The view model's progress, result and downloaded-file events drive a progress
 * dialog, a snackbar and a share chooser.
 */
package com.dranevex.avatacraz.ui.preview

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.content.FileProvider
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.dranevex.avatacraz.databinding.FragmentPreviewBinding
import com.dranevex.avatacraz.ui.base.BaseFragment
import com.dranevex.avatacraz.util.ActivityUtils
import com.dranevex.avatacraz.util.DialogHelper
import com.dranevex.avatacraz.util.PermissionHelper
import com.dranevex.avatacraz.util.ads.AdsManager
import com.dranevex.avatacraz.util.billing.BillingManager
import com.vrchat.crazy.avatars.skins.R

class PreviewFragment : BaseFragment<PreviewViewModel>() {
    companion object {
        private val storagePermissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private lateinit var binding: FragmentPreviewBinding
    private var progressDialog: AlertDialog? = null
    private lateinit var billingManager: BillingManager
    private lateinit var adsManager: AdsManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentPreviewBinding.inflate(inflater, container, false)
        binding.model = getViewModel()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback copies the billing state into the view model's favorite flag; only when it
        // is false is an ads manager created and a banner shown in the ads frame.
        billingManager = BillingManager((activity as AppCompatActivity?)!!) { isFavorite ->
            getViewModel().setFavorite(isFavorite)
            if (!isFavorite) {
                adsManager = ActivityUtils.createAdsManager(activity as AppCompatActivity)
                adsManager.showBanner(binding.frameLayoutAds)
            }
        }

        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.btnDownload.setOnClickListener {
            // Without both permissions nothing runs now; onRequestPermissionsResult repeats this
            // action under request code 1102.
            if (PermissionHelper.hasPermissions(this, storagePermissions)) {
                downloadIfPurchased()
            } else {
                requestPermissions(storagePermissions, 1102)
            }
        }
        binding.btnShare.setOnClickListener {
            if (PermissionHelper.hasPermissions(this, storagePermissions)) {
                shareIfPurchased()
            } else {
                requestPermissions(storagePermissions, 1103)
            }
        }
        binding.btnFav.setOnClickListener { getViewModel().toggleFavorite() }

        // Each progress event goes through the one reused dialog, so repeated values update it
        // instead of stacking dialogs.
        getViewModel().getProgress().observe(this, Observer { showProgressDialog(it!!) })
        getViewModel().downloadResult.observe(this, Observer {
            // Closes the dialog opened by the progress events whether the download succeeded or
            // failed.
            progressDialog?.dismiss()
            Snackbar.make(binding.contentLayout, getString(if (it!!) R.string.download_success else R.string.download_failed), Snackbar.LENGTH_LONG).show()
        })
        getViewModel().downloadedFile.observe(this, Observer {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "application/unitypackage"
            // The authority is the package name plus ".provider", and the read-grant flag below
            // lets the chosen app open this content URI.
            val contentUri = FileProvider.getUriForFile(activity!!, "${activity!!.packageName}.provider", it!!)
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_subject))
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)))
        })
    }

    /**
     * Creates the dialog on first use and reuses it after; dismissing it elsewhere does not clear
     * the field, so a later call shows the same dialog again. For example, progress 42 sets the
     * bar to 42 and the label to "42%".
     */
    private fun showProgressDialog(progress: Int) {
        if (progressDialog == null) {
            progressDialog = AlertDialog.Builder(activity!!)
                    .setView(DialogHelper.createProgressView(this)).create()
            progressDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog?.setCancelable(false)
        }
        val dialog = progressDialog
        if (dialog != null) {
            if (!dialog.isShowing) {
                dialog.show()
            }
            dialog.findViewById<ProgressBar>(R.id.progressBar)?.progress = progress
            dialog.findViewById<TextView>(R.id.textViewPercent)?.text = "$progress%"
        }
    }

    private fun downloadIfPurchased() {
        // A purchased state downloads straight away; otherwise the animation and choice dialog run
        // first, passing true so the later purchase calls download.
        if (billingManager.isPurchased()) {
            getViewModel().download()
        } else {
            animateProgressThen(true)
        }
    }

    private fun shareIfPurchased() {
        // Same as downloadIfPurchased, but the deferred action is downloadOrOpen, which ends in
        // the share chooser.
        if (billingManager.isPurchased()) {
            getViewModel().downloadOrOpen()
        } else {
            animateProgressThen(false)
        }
    }

    private fun removeAds() {
        binding.frameLayoutAds.removeAllViews()
        binding.frameLayoutAds.visibility = View.GONE
    }

    /**
     * Counts from 1 to 100 over 3000 ms, feeding each value to showProgressDialog, then dismisses
     * that dialog and opens the choice dialog with the same downloadOnly flag.
     */
    private fun animateProgressThen(downloadOnly: Boolean) {
        ValueAnimator.ofInt(1, 100).apply {
            duration = 3000
            addUpdateListener { showProgressDialog(it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    progressDialog?.dismiss()
                    showChoiceDialog(downloadOnly)
                }
            })
            start()
        }
    }

    /**
     * Every choice dismisses the dialog, and only index 0 acts. When its purchase callback reports
     * success, the deferred download or share runs, the favorite flag is set and the ad banner is
     * removed.
     */
    private fun showChoiceDialog(downloadOnly: Boolean) {
        with(AlertDialog.Builder(activity!!).create()) {
            setView(activity?.let { DialogHelper.createChoiceView(it, getViewModel().getSourceUrl()) {
                when (it) {
                    // the first choice starts the purchase
                    0 -> {
                        billingManager.purchase {
                            if (it) {
                                if (downloadOnly) getViewModel().download() else getViewModel().downloadOrOpen()
                                getViewModel().setFavorite(true)
                                removeAds()
                            }
                        }
                    }
                }
                dismiss()
            } })
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If any permission is denied nothing happens; the request code picks which tap to repeat.
        if (ActivityUtils.allGranted(grantResults)) {
            when(requestCode) {
                1102 -> downloadIfPurchased()
                1103 -> shareIfPurchased()
            }
        }
    }
}
