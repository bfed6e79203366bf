/*
 * Turns the result of a OneStore in-app purchase query into restore receipts and hands them to
 * IAPV4Impl.onRestoreFinish together with the restore listener. Every error callback and every
 * success whose type matches clears OneStore.purchasing before calling onRestoreFinish, so the
 * flag is already false when that call runs. An empty purchase list becomes a not-owned result. A
 * non-empty list is filtered down to purchases with known product info. Errors become failure
 * results with a null receipt list.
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

/**
 * The restore listener is never called directly; it is always passed on to
 * IAPV4Impl.onRestoreFinish.
 */
class RestoreQueryPurchaseListener(private val listener: IAPV4.IAPV4RestoreListener) :
    h_2.q {

    override fun onSuccess(purchaseDataList: List<i_2>, productType: String) {
        LoggerImpl.dL("[HiveIAP] OneStore queryPurchasesAsync onSuccess, $purchaseDataList")
        LoggerImpl.dR("[HiveIAP] OneStore queryPurchasesAsync onSuccess, ")

        // The type is compared with e.IN_APP.a() ignoring case. For any other value this method
        // returns without touching OneStore.purchasing or calling onRestoreFinish.
        if (e.IN_APP.a().equals(productType, true)) {
            when {
                // No purchases gives RESTORE_NOT_OWNED with IAPV4NothingToRestore and null
                // receipts, not a result with an empty list.
                purchaseDataList.isEmpty() -> {
                    LoggerImpl.i("[HiveIAP] OneStore restore not owned.")
                    OneStore.purchasing = false
                    IAPV4Impl.onRestoreFinish(
                        ResultAPI(
                            ResultAPI.RESTORE_NOT_OWNED,
                            ResultAPI.Code.IAPV4NothingToRestore,
                            "[HiveIAP] OneStore restore not owned"
                        ), null, listener
                    )
                }

                else -> {
                    LoggerImpl.i("[HiveIAP] OneStore Restore owned. : ${purchaseDataList.size}")
                    val receiptList: ArrayList<IAPV4.IAPV4Receipt> = ArrayList()
                    // A receipt is added only when OneStore.getProductInfo finds a product for
                    // d(); other purchases are dropped without notice. For example, three
                    // purchases with one unknown product give two receipts. If all three are
                    // unknown, the result is an empty list with a default ResultAPI rather than
                    // not-owned.
                    for (purchaseData in purchaseDataList) {
                        val productInfo: IAPV4.IAPV4Product? =
                            OneStore.getProductInfo(purchaseData.d())
                        if (productInfo != null) {
                            receiptList.add(
                                IAPV4.IAPV4ReceiptOneStoreV5(
                                    productInfo,
                                    purchaseData.a(),
                                    HiveLifecycle.account.vid ?: "",
                                    purchaseData
                                )
                            )
                        }
                    }
                    OneStore.purchasing = false
                    IAPV4Impl.onRestoreFinish(ResultAPI(), receiptList, listener)
                }
            }
        }
    }

    /**
     * The f_2 error is mapped through OneStore.oneStoreIapResult, with null receipts.
     */
    override fun onError(result: f_2) {
        LoggerImpl.e("queryPurchasesAsync onError, $result")
        OneStore.purchasing = false
        IAPV4Impl.onRestoreFinish(
            OneStore.oneStoreIapResult(result, "queryPurchasesAsync onError, "), null, listener
        )
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다")
        OneStore.purchasing = false
        IAPV4Impl.onRestoreFinish(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4OneStoreV5SecurityException,
                "queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다"
            ), null, listener
        )
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")
        OneStore.purchasing = false
        IAPV4Impl.onRestoreFinish(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4OneStoreV5RemoteException,
                "queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"
            ), null, listener
        )
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        // The update is requested first; the flag is then cleared and the failure reported.
        OneStore.updateOrInstallOneStoreService()
        OneStore.purchasing = false

        IAPV4Impl.onRestoreFinish(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException,
                "queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"
            ), null, listener
        )
    }
}
