/*
 * Tracks ownership of the remove_ads in-app product. Construction starts the billing connection.
 * When setup finishes, owned purchases are replayed through onPurchasesUpdated and the result goes
 * to the constructor callback. purchase stores its callback and launches the flow, and updates
 * arrive back at this object as the client's listener.
 */
package com.dranevex.avatacraz.util.billing

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener

class BillingManager(private val activity: Activity, callback: (Boolean) -> Unit) : PurchasesUpdatedListener {

    private val client = BillingClient.newBuilder(activity).setListener(this).build()
    private var purchased = false
    /**
     * Does nothing by default, so updates before any purchase call, such as the setup replay,
     * reach only the constructor callback.
     */
    private var purchaseCallback: (Boolean) -> Unit = {}

    init {
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(responseCode: Int) {
                onPurchasesUpdated(responseCode, client.queryPurchases(BillingClient.SkuType.INAPP).purchasesList)
                callback(purchased)
            }
        })
    }

    fun isPurchased() = purchased

    fun purchase(callback: (Boolean) -> Unit) {
        purchaseCallback = callback
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(SKU).setType(BillingClient.SkuType.INAPP).build())
    }

    override fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?) {
        // purchased only ever becomes true: a cancelled or failed update leaves an earlier true in
        // place and reports it.
        if (responseCode == BillingClient.BillingResponse.OK && purchases.orEmpty().any { it.sku == SKU }) purchased = true
        purchaseCallback(purchased)
    }

    companion object {
        private const val SKU = "remove_ads"
    }
}
