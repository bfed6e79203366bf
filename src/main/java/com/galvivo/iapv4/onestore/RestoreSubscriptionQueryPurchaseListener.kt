/*
 * Turns the result of a OneStore purchase query into the outcome of a subscription restore. An
 * instance is passed as the callback, and OneStore invokes onSuccess or one of four error methods.
 * Every one of them that reports clears OneStore.purchasing first, then hands a ResultAPI and an
 * optional receipt list to IAPV4Impl.onRestoreFinish with the stored restore listener.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv4.IAPV4Impl
import com.galvivo.standalone.HiveLifecycle

import g.e.b.a.e
import g.e.b.a.f_2
import g.e.b.a.h_2
import g.e.b.a.i_2

class RestoreSubscriptionQueryPurchaseListener(private val listener: IAPV4.IAPV4RestoreListener) : h_2.q {

    override fun onSuccess(purchaseDataList: List<i_2>, productType: String) {
        LoggerImpl.dL("[HiveIAP] OneStore queryPurchasesAsync onSuccess, " + purchaseDataList)
        LoggerImpl.dR("[HiveIAP] OneStore queryPurchasesAsync onSuccess, ")

        if (e.AUTO.a().equals(productType, ignoreCase = true)) {
            // An empty list of the matching type means nothing is owned, so it is reported as
            // RESTORE_NOT_OWNED with no receipts rather than as a failure.
            if (purchaseDataList.isEmpty()) {
                LoggerImpl.i("[HiveIAP] OneStore restoreSubscription not owned.")
                OneStore.purchasing = false
                val result =
                    ResultAPI(ResultAPI.RESTORE_NOT_OWNED, ResultAPI.Code.IAPV4NothingToRestore, "[HiveIAP] OneStore restore not owned")
                IAPV4Impl.onRestoreFinish(result, null, listener)
            } else {
                LoggerImpl.i("[HiveIAP] OneStore restoreSubscription owned. : " + purchaseDataList.size)
                val receipts = ArrayList<IAPV4.IAPV4Receipt>()
                // A purchase whose product id has no cached product info is dropped silently, so
                // three purchases with one unknown id yield two receipts while the result still
                // reports success.
                for (purchaseData in purchaseDataList) {
                    val productInfo = OneStore.getProductInfo(purchaseData.d())

                    productInfo?.let {
                        // The account vid falls back to an empty string when null, so the receipt
                        // constructor never receives null there.
                        receipts.add(
                            IAPV4.IAPV4ReceiptOneStoreV5(
                                it,
                                purchaseData.a(),
                                HiveLifecycle.getAccount().vid ?: "",
                                purchaseData
                            )
                        )
                    }
                }
                OneStore.purchasing = false
                IAPV4Impl.onRestoreFinish(ResultAPI(), receipts, listener)
            }
        }
    }

    override fun onError(result: f_2) {
        LoggerImpl.e("queryPurchasesAsync onError, $result")
        OneStore.purchasing = false
        // Generic errors are mapped through oneStoreIapResult with a message prefix; the three
        // exception callbacks below build fixed RESPONSE_FAIL results with codes of their own.
        val iapResult = OneStore.oneStoreIapResult(result, "queryPurchasesAsync onError, ")
        IAPV4Impl.onRestoreFinish(iapResult, null, listener)
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")
        OneStore.purchasing = false
        val iapResult = ResultAPI(
            ResultAPI.RESPONSE_FAIL,
            ResultAPI.Code.IAPV4OneStoreV5RemoteException,
            "queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"
        )
        IAPV4Impl.onRestoreFinish(iapResult, null, listener)
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다")
        OneStore.purchasing = false
        val iapResult = ResultAPI(
            ResultAPI.RESPONSE_FAIL,
            ResultAPI.Code.IAPV4OneStoreV5SecurityException,
            "queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다"
        )
        IAPV4Impl.onRestoreFinish(iapResult, null, listener)
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        // Besides failing the restore, this case also asks OneStore to update or install its
        // service app before the failure is reported.
        OneStore.updateOrInstallOneStoreService()
        OneStore.purchasing = false
        val iapResult = ResultAPI(
            ResultAPI.RESPONSE_FAIL,
            ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException,
            "queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"
        )
        IAPV4Impl.onRestoreFinish(iapResult, null, listener)
    }
}
