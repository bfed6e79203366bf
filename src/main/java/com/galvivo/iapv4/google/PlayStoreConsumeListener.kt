/*
 * Receives the Play Billing result of consuming a purchase and completes the game-side transaction
 * with it. On an OK code the purchase's sku is removed from PlayStore.playStoreInventory, and the
 * receipt given at construction is passed on with a Success result. Otherwise an
 * IAPV4PlayStoreFinishFail result with a null receipt is passed. The purchasing and restoring
 * flags are cleared in both cases before IAPV4Impl.onTransactionFinish is called.
 */
package com.galvivo.iapv4.google

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeResponseListener
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv4.IAPV4Impl

internal class PlayStoreConsumeListener constructor(
    private val gameProduct: IAPV4.IAPV4Product,
    private val playStorePurchase: PlayStorePurchase,
    private val iapv4ReceiptGoogle: IAPV4.IAPV4ReceiptGoogle,
    private val listener: IAPV4.IAPV4TransactionFinishListener
) : ConsumeResponseListener {
    override fun onConsumeResponse(billingResult: BillingResult?, purchaseToken: String?) {
        // A null result is mapped to BILLING_UNAVAILABLE, so it takes the failure path, and that
        // code is the one displayErrorResponse describes.
        val responseCode: Int = if (billingResult != null) {
            billingResult.getResponseCode()
        } else {
            BillingClient.BillingResponseCode.BILLING_UNAVAILABLE
        }
        val result: ResultAPI
        val receiptGoogle: IAPV4.IAPV4ReceiptGoogle?
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            LoggerImpl.i(null, "[HiveIAP] PlayStore transactionFinish successful")
            result = ResultAPI(
                ResultAPI.SUCCESS,
                ResultAPI.Code.Success,
                "[HiveIAP] PlayStore transactionFinish successful"
            )
            receiptGoogle = iapv4ReceiptGoogle
            // Only a successful consume drops the sku from the inventory. On failure the sku stays
            // listed there.
            PlayStore.playStoreInventory.remove(playStorePurchase.getSku())
        } else {
            LoggerImpl.w(null, "[HiveIAP] PlayStore transactionFinish consume error")
            result = ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4PlayStoreFinishFail,
                "[HiveIAP] PlayStore finish purchase transaction consume error : \n" + PlayStore.displayErrorResponse(
                    responseCode
                )
            )
            receiptGoogle = null
        }
        // Both flags are reset on either outcome, so they are already false when
        // onTransactionFinish runs.
        PlayStore.isPurchasing = false
        PlayStore.isRestoring = false
        IAPV4Impl.onTransactionFinish(result, playStorePurchase.getSku(), receiptGoogle, listener)
    }
}
