/*
 * Asks BillingManager whether the product is owned, then starts MainActivity with that flag and
 * finishes. The splash stays open until the setup callback arrives.
 */
package com.dranevex.avatacraz.ui.splash

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.dranevex.avatacraz.ui.main.MainActivity
import com.dranevex.avatacraz.util.billing.BillingManager

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BillingManager(this) { purchased ->
            MainActivity.start(this, purchased)
            finish()
        }
    }
}
