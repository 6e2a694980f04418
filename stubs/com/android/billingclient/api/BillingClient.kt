// Stand-in for Google Play Billing (a billing service): only the members that BillingManager calls.
// It answers unpaid: nothing is owned and every purchase flow is cancelled, unless a test's own call
// to approvePurchases(true) lets purchases succeed; an approved purchase is then owned.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {
    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder {
        private lateinit var listener: PurchasesUpdatedListener
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener)
    }

    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(BillingResponse.OK)

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(owned.map(::Purchase))

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        if (approved) owned += params.sku
        val response = if (approved) BillingResponse.OK else BillingResponse.USER_CANCELED
        listener.onPurchasesUpdated(response, if (approved) listOf(Purchase(params.sku)) else null)
        return response
    }

    companion object {
        private var approved = false
        private val owned = mutableSetOf<String>()

        fun newBuilder(context: Context) = Builder()

        /** For tests only: true lets purchases succeed; false returns to unpaid and forgets what was bought. */
        fun approvePurchases(approve: Boolean) {
            approved = approve
            if (!approve) owned.clear()
        }
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

class Purchase(val sku: String) {
    class PurchasesResult(val purchasesList: List<Purchase>)
}

class BillingFlowParams private constructor(val sku: String) {
    class Builder {
        private lateinit var sku: String
        fun setSku(sku: String) = apply { this.sku = sku }
        fun setType(type: String) = this
        fun build() = BillingFlowParams(sku)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
