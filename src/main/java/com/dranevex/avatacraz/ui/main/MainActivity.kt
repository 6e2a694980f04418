/*
 * Hosts the items/favorites pager and owns the purchase flag that decides whether ads, the crown
 * icon and the help frame appear. The flag starts from the launch intent and is saved and restored
 * with instance state. It becomes true after a successful billing purchase or an OK result for
 * request 200; each time it does, the registered listeners run so fragments can hide ads. Each
 * gifUrlData event from MainViewModel opens an offer dialog whose first option starts a purchase.
 * Fragments reach this activity only through MainHost.
 */
package com.dranevex.avatacraz.ui.main

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.ImageView
import com.dranevex.avatacraz.ui.base.BaseActivity
import com.dranevex.avatacraz.ui.help.HelpActivity
import com.dranevex.avatacraz.ui.main.adapter.ViewPagerAdapter
import com.dranevex.avatacraz.util.ActivityUtils
import com.dranevex.avatacraz.util.DialogHelper
import com.dranevex.avatacraz.util.ads.AdsManager
import com.dranevex.avatacraz.util.billing.BillingManager
import com.vrchat.crazy.avatars.skins.R
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity<MainViewModel>(), MainHost {

    private var purchased = false
    private lateinit var itemsViewModel: ItemsViewModel
    private lateinit var favoritesViewModel: FavoritesViewModel
    // Assigned only in initAds, which onCreate calls only when the launch flag is false.
    override lateinit var adsManager: AdsManager
    private lateinit var billingManager: BillingManager
    // Filled by fragments through addListener and run in insertion order by notifyListeners;
    // entries are never removed.
    private val listeners = mutableListOf<() -> Unit>()
    // Kept as a field so onBackPressed can cancel a pending exit dialog; the delays posted in
    // onCreate and onActivityResult use their own Handlers and are not cleared by it.
    private val handler = Handler()

    override val isPurchased: Boolean
        get() = purchased

    override fun addListener(listener: () -> Unit) {
        listeners += listener
    }

    // Refreshes the tab that is not currently shown
    override fun refreshOtherTab() {
        // Page 0 is the items tab, so while it is shown the favorites view model refreshes, and
        // the reverse.
        if (viewPager.currentItem == 0) {
            favoritesViewModel.refresh()
        } else {
            itemsViewModel.refresh()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        purchased = intent.getBooleanExtra(KEY_PURCHASED, false)
        if (!purchased) {
            initAds()
            // Shows the offer dialog 1.5 s after creation by posting through the view model.
            Handler().postDelayed({ viewModel.loadGifUrl() }, 1500)
        }
        setupViewPager()
        setupNavigation()
        setupViewModels()
        billingManager = BillingManager(this) { }
    }

    private fun setupViewPager() {
        viewPager.adapter = ViewPagerAdapter(supportFragmentManager)
        textViewTitle.text = getString(R.string.title_items)
        addTrailingIcon(R.drawable.ic_share) { ActivityUtils.shareApp(this) }
        val dp16 = px(R.dimen.margin_16)
        findViewById<ImageView>(R.id.imageViewHome).setPadding(dp16, dp16, dp16, dp16)
        // The crown lets a non-buyer reopen the offer dialog at any time.
        if (!purchased) addLeadingIcon(R.drawable.ic_crown) { viewModel.loadGifUrl() }
    }

    private fun setupNavigation() {
        // Returning true marks the item as selected; unknown ids return false and leave the
        // selection as it was.
        navigation.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.navigation_items -> selectTab(0)
                R.id.navigation_favorites -> selectTab(1)
                else -> return@setOnNavigationItemSelectedListener false
            }
            return@setOnNavigationItemSelectedListener true
        }
        frameLayoutUse.setOnClickListener { HelpActivity.start(this) }
    }

    override fun onStart() {
        super.onStart()
        if (purchased) {
            // Reapplied on each start: the help frame is visible only while purchased, whether the
            // flag came from the intent or from restored state.
            if (frameLayoutUse.visibility == View.GONE) frameLayoutUse.visibility = View.VISIBLE
        } else {
            if (frameLayoutUse.visibility == View.VISIBLE) frameLayoutUse.visibility = View.GONE
        }
    }

    private fun initAds() {
        adsManager = ActivityUtils.createAdsManager(this)
        adsManager.init()
    }

    private fun setupViewModels() {
        itemsViewModel = ViewModelProviders.of(this, viewModelFactory).get(ItemsViewModel::class.java)
        favoritesViewModel = ViewModelProviders.of(this, viewModelFactory).get(FavoritesViewModel::class.java)
        viewModel.gifUrlData.observe(this, Observer {
            val dialog = AlertDialog.Builder(this).create()
            val callback = { position: Int ->
                if (position == 0) {
                    billingManager.purchase {
                        // A failed purchase changes nothing; on success the crown is removed, the
                        // help frame shown, the flag set and the listeners told.
                        if (!it) return@purchase
                        addLeadingIcon(0, null)
                        if (frameLayoutUse.visibility == View.GONE) frameLayoutUse.visibility = View.VISIBLE
                        this.purchased = true
                        notifyListeners()
                    }
                }
                dialog.dismiss()
            }
            dialog.setView(DialogHelper.createView(this, it!!, callback))
            // Not cancelable, so only the view's callback can close the dialog.
            dialog.setCancelable(false)
            // A transparent window background leaves only the custom view's own shape visible.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.show()
        })
    }

    private fun selectTab(position: Int) {
        // Reselecting the current tab returns early, so the page and title are not reset.
        if (position == viewPager.currentItem) return
        viewPager.currentItem = position
        textViewTitle.text = getString(if (position == 0) R.string.title_items else R.string.title_favorites)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            // The result code alone sets the flag: OK means purchased; any other code clears it
            // and shows an interstitial after 700 ms.
            this.purchased = resultCode == Activity.RESULT_OK
            if (!purchased) {
                Handler().postDelayed({ adsManager.showInterstitial() }, 700)
            } else {
                notifyListeners()
                addLeadingIcon(0, null)
            }
        }
    }

    private fun notifyListeners() {
        for (listener in listeners) listener()
    }

    override fun onBackPressed() {
        // Drops any exit dialog still pending, so repeated back presses within 500 ms leave at
        // most one queued.
        handler.removeCallbacksAndMessages(null)
        if (purchased) {
            showExitDialog()
        } else {
            // While ads are shown, the exit dialog is posted 500 ms after the interstitial is
            // requested.
            handler.postDelayed({ showExitDialog() }, 500)
            adsManager.showInterstitial()
        }
    }

    private fun showExitDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.exit_title))
            .setMessage(getString(R.string.exit_message))
            .setPositiveButton(R.string.yes) { _, _ -> super.onBackPressed() }
            .setNegativeButton(R.string.no, null)
            .create()
            .show()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putBoolean(KEY_PURCHASED, purchased)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // This runs after onStart, so the restored flag replaces the intent value only after
        // onCreate and onStart have already used it.
        purchased = savedInstanceState?.getBoolean(KEY_PURCHASED, false) ?: false
    }

    companion object {
        private const val KEY_PURCHASED = "purchased"

        /**
         * The flag passed here becomes the intent extra that onCreate reads.
         */
        fun start(context: Context, purchased: Boolean) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(KEY_PURCHASED, purchased)
            context.startActivity(intent)
        }
    }
}
