// Stand-in for Google Play Billing, with only the members that BillingManager calls. It answers unpaid:
// nothing is owned and a purchase is cancelled, unless a test approves purchases.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient(private val listener: PurchasesUpdatedListener) {
    object BillingResponse {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        fun build() = BillingClient(listener!!)
    }

    /**
     * Calls back at once with OK inside startConnection; the real client connects to the Play
     * service asynchronously.
     */
    fun startConnection(listener: BillingClientStateListener) = listener.onBillingSetupFinished(BillingResponse.OK)

    fun queryPurchases(skuType: String) = Purchase.PurchasesResult(owned.map(::Purchase))

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) = if (approved) {
        owned += params.sku
        listener.onPurchasesUpdated(BillingResponse.OK, listOf(Purchase(params.sku)))
    } else {
        listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null)
    }

    companion object {
        private var approved = false
        private val owned = mutableSetOf<String>()

        fun newBuilder(context: Context) = Builder()

        /** For tests only; false also forgets what was bought. */
        fun approvePurchases(approve: Boolean) {
            approved = approve
            if (!approve) owned.clear()
        }
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(responseCode: Int)
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int, purchases: List<Purchase>?)
}

class Purchase(val sku: String) {
    class PurchasesResult(val purchasesList: List<Purchase>)
}

class BillingFlowParams(val sku: String) {
    class Builder {
        private var sku = ""
        fun setSku(sku: String) = apply { this.sku = sku }
        /**
         * The type is ignored here, while the real builder records it.
         */
        fun setType(type: String) = this
        fun build() = BillingFlowParams(sku)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
