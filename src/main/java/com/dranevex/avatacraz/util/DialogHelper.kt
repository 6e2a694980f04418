/*
 * Inflates dialog contents. createChoices wires each listed button id to the callback with its
 * index in the argument list, so the meaning of an index depends on the order passed.
 */
package com.dranevex.avatacraz.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import com.vrchat.crazy.avatars.skins.R
import kotlinx.android.synthetic.main.dialog_choice.view.*

object DialogHelper {

    // Upgrade view: 0 is buy and 1 is close. The web view loads the gif, and the source button is
    // hidden.
    fun createView(context: Context, gifUrl: String, callback: (Int) -> Unit) =
        createChoices(context, callback, R.id.buttonBuy, R.id.buttonClose).apply {
            webView.loadUrl(gifUrl)
            buttonSource.visibility = View.GONE
        }

    // Inflated with no parent, so the root's layout params from XML are dropped.
    fun createProgressView(fragment: Fragment): View =
        LayoutInflater.from(fragment.context).inflate(R.layout.dialog_progress, null)

    // Choice view: 0 is buy, 1 is source and 2 is close. Index 1 also opens sourceUrl before the
    // callback runs, and the web view is hidden.
    fun createChoiceView(activity: Activity, sourceUrl: String, callback: (Int) -> Unit) =
        createChoices(activity, { position ->
            if (position == 1) activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(sourceUrl)))
            callback(position)
        }, R.id.buttonBuy, R.id.buttonSource, R.id.buttonClose).apply { webView.visibility = View.GONE }

    private fun createChoices(context: Context, callback: (Int) -> Unit, vararg buttons: Int): View {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null)
        buttons.forEachIndexed { position, id -> view.findViewById<View>(id).setOnClickListener { callback(position) } }
        return view
    }
}
