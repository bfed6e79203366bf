/*
 * Handles the outcome of a OneStore consume request for one market product id and forwards it to
 * IAPV4Impl.onTransactionFinish. TransactionFinishRunnable issues the request with an instance of
 * this class. Every callback clears OneStore.purchasing. Only a success removes the purchase from
 * OneStore.mPurchaseDataList and may attach a receipt, while each error path passes a null receipt
 * with a failure ResultAPI.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv4.IAPV4Impl
import com.galvivo.standalone.HiveLifecycle

import g.e.b.a.f_2
import g.e.b.a.h_2
import g.e.b.a.i_2

class TransactionFinishConsumeListener(
    private val marketPid: String,
    private val listener: IAPV4.IAPV4TransactionFinishListener
) : h_2.j_2 {

    override fun onSuccess(purchaseData: i_2) {
        LoggerImpl.dL("[HiveIAP] OneStore consumeAsync onSuccess, $purchaseData")
        LoggerImpl.dR("[HiveIAP] OneStore consumeAsync onSuccess, ")
        OneStore.purchasing = false
        //remove consumed purchase data
        OneStore.mPurchaseDataList.remove(purchaseData)

        // The receipt stays null when no product info is cached for marketPid, yet the finish is
        // still reported with a success result.
        var receipt: IAPV4.IAPV4ReceiptOneStoreV5? = null
        OneStore.getProductInfo(marketPid)?.let {
            receipt = IAPV4.IAPV4ReceiptOneStoreV5(
                it,
                purchaseData.a(),
                HiveLifecycle.getAccount().vid ?: "",
                purchaseData
            )
        }

        IAPV4Impl.onTransactionFinish(ResultAPI(), marketPid, receipt, listener)
    }

    override fun onError(result: f_2) {
        LoggerImpl.e("[HiveIAP] OneStore consumeAsync onError, $result")
        OneStore.purchasing = false
        // Generic errors go through oneStoreIapResult; the three exception callbacks below build
        // fixed RESPONSE_FAIL results with codes of their own.
        val iapResult = OneStore.oneStoreIapResult(result, "[HiveIAP] OneStore consumeAsync onError, ")
        IAPV4Impl.onTransactionFinish(iapResult, marketPid, null, listener)
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore consumeAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")
        OneStore.purchasing = false
        val iapResult = ResultAPI(
            ResultAPI.RESPONSE_FAIL,
            ResultAPI.Code.IAPV4OneStoreV5RemoteException,
            "[HiveIAP] OneStore consumeAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"
        )
        IAPV4Impl.onTransactionFinish(iapResult, marketPid, null, listener)
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore consumeAsync onError, 비정상 앱에서 결제가 요청되었습니다")
        OneStore.purchasing = false
        val iapResult = ResultAPI(
            ResultAPI.RESPONSE_FAIL,
            ResultAPI.Code.IAPV4OneStoreV5SecurityException,
            "[HiveIAP] OneStore consumeAsync onError, 비정상 앱에서 결제가 요청되었습니다"
        )
        IAPV4Impl.onTransactionFinish(iapResult, marketPid, null, listener)
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("[HiveIAP] OneStore consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        // The update-needed case also asks OneStore to update or install its service app before
        // the failure is reported.
        OneStore.updateOrInstallOneStoreService()
        OneStore.purchasing = false
        val iapResult = ResultAPI(
            ResultAPI.RESPONSE_FAIL,
            ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException,
            "[HiveIAP] OneStore consumeAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"
        )
        IAPV4Impl.onTransactionFinish(iapResult, marketPid, null, listener)
    }
}
