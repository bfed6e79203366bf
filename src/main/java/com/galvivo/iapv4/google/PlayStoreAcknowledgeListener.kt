/*
 * Receives the Play Billing result of acknowledging a purchase and completes the game-side
 * transaction with it. An OK code yields a Success result carrying the receipt given at
 * construction. Any other code yields an IAPV4PlayStoreFinishFail result, with the code described
 * by PlayStore.displayErrorResponse and a null receipt. Either way the shared purchasing and
 * restoring flags are cleared, and IAPV4Impl.onTransactionFinish is called once with the
 * purchase's sku.
 */
package com.galvivo.iapv4.google

import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv4.IAPV4Impl

internal class PlayStoreAcknowledgeListener constructor(
    private val gameProduct: IAPV4.IAPV4Product,
    private val playStorePurchase: PlayStorePurchase,
    private val iapv4ReceiptGoogle: IAPV4.IAPV4ReceiptGoogle,
    private val listener: IAPV4.IAPV4TransactionFinishListener
) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        val result: ResultAPI
        val receiptGoogle: IAPV4.IAPV4ReceiptGoogle?
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            LoggerImpl.i(null, "[HiveIAP] PlayStore transactionFinish acknowledge successful")
            result = ResultAPI(
                ResultAPI.SUCCESS,
                ResultAPI.Code.Success,
                "[HiveIAP] PlayStore transactionFinish acknowledge successful"
            )
            receiptGoogle = iapv4ReceiptGoogle
        } else {
            LoggerImpl.w(null, "[HiveIAP] PlayStore transactionFinish acknowledge error")
            result = ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4PlayStoreFinishFail,
                "[HiveIAP] PlayStore finish purchase transaction acknowledge error : \n" + PlayStore.displayErrorResponse(
                    billingResult.responseCode
                )
            )
            receiptGoogle = null
        }
        // Both flags are reset on either outcome before the finish callback runs. Unlike the
        // consume path, nothing is removed from playStoreInventory here.
        PlayStore.isPurchasing = false
        PlayStore.isRestoring = false
        IAPV4Impl.onTransactionFinish(result, playStorePurchase.getSku(), receiptGoogle, listener)
    }
}
