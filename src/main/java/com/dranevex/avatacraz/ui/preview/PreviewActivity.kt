/*
 * Hosts the avatar preview screen: it reads the AvatarItem passed to start, gives it to the view
 * model, titles the toolbar with the item's category, and on leaving reports the view model's
 * favorite flag as the activity result.
 */
package com.dranevex.avatacraz.ui.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.dranevex.avatacraz.data.model.AvatarItem
import com.dranevex.avatacraz.ui.base.BaseActivity
import com.vrchat.crazy.avatars.skins.R

class PreviewActivity : BaseActivity<PreviewViewModel>() {
    companion object {
        fun start(activity: Activity, item: AvatarItem) {
            // The caller gets the outcome in onActivityResult under request code 200; the item
            // travels as the "item" extra that onCreate reads back.
            activity.startActivityForResult(Intent(activity, PreviewActivity::class.java)
                    .putExtra("item", item), 200)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        getViewModel().setItem(intent.getParcelableExtra("item"))
        // Must run after setItem, because the title reads the category from the current item.
        setupToolbar()
    }

    private fun setupToolbar() {
        title = getViewModel().getCurrentItem().get()?.category
        setToolbar(R.drawable.ic_back) {
            // RESULT_OK means the favorite flag is set; the toolbar arrow and the back key report
            // it the same way.
            setResult(if (getViewModel().isFavorite()) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            finish()
        }
    }

    override fun onBackPressed() {
        setResult(if (getViewModel().isFavorite()) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        super.onBackPressed()
    }
}
