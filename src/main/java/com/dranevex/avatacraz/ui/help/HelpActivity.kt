/*
 * Shows the help_text string in one TextView built in code, with no layout resource. start
 * launches it with a plain explicit Intent.
 */
package com.dranevex.avatacraz.ui.help

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.TextView
import com.vrchat.crazy.avatars.skins.R

class HelpActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { setText(R.string.help_text) })
    }

    companion object {
        fun start(context: Context) = context.startActivity(Intent(context, HelpActivity::class.java))
    }
}
