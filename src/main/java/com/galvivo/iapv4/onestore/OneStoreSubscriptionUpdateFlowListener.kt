/*
 * Handles the outcome of a subscription-update purchase request with the same order as the
 * one-time purchase listener. Each callback clears the purchasing flag and then finishes the
 * transaction for marketPid through OneStore.finishPurchaseTransaction. On success the purchase
 * data goes into OneStore.mPurchaseSubscriptionDataList rather than the in-app list, and the
 * success message names the subscription update. OneStoreSubscriptionUpdateTask passes an instance
 * of this class, possibly null, into the request it starts.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.standalone.HiveLifecycle

import g.e.b.a.f_2
import g.e.b.a.h_2
import g.e.b.a.i_2

internal class OneStoreSubscriptionUpdateFlowListener(
    private val marketPid: String,
    private val additionalInfo: String?,
    private val listener: IAPV4.IAPV4PurchaseListener?
) : h_2.o {

    override fun onSuccess(purchaseData: i_2) {
        LoggerImpl.dL("[HiveIAP] OneStore launchPurchaseFlowAsync onSuccess, $purchaseData")
        LoggerImpl.dR("[HiveIAP] OneStore launchPurchaseFlowAsync onSuccess, ")
        // No receipt is built when getProductInfo returns null for marketPid; missing
        // additionalInfo or vid become empty strings only for this receipt.
        OneStore.getProductInfo(marketPid)?.let { IAPV4.IAPV4ReceiptOneStoreV5(it, additionalInfo.orEmpty(), HiveLifecycle.account.vid.orEmpty(), purchaseData) }
        // Subscription purchases are kept apart from mPurchaseDataList, so an in-app query that
        // overwrites that list does not drop them.
        OneStore.mPurchaseSubscriptionDataList.add(purchaseData)
        OneStore.setPurchasing(false)
        OneStore.finishPurchaseTransaction(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[HiveIAP] OneStore purchaseSubscriptionUpdate success"), marketPid, additionalInfo, purchaseData, listener)
    }

    override fun onError(result: f_2) {
        LoggerImpl.e("[HiveIAP] OneStore launchPurchaseFlowAsync onError, $result")
        OneStore.setPurchasing(false)
        // Only this callback maps the reported result through oneStoreIapResult; the remaining
        // error callbacks each use a fixed RESPONSE_FAIL code.
        val resultAPI = OneStore.oneStoreIapResult(result, "[HiveIAP] Onestore launchPurchaseFlowAsync onError, ")
        OneStore.finishPurchaseTransaction(resultAPI, marketPid, additionalInfo, null, listener)
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore launchPurchaseFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")
        OneStore.setPurchasing(false)
        val resultAPI = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5RemoteException, "[HiveIAP] Onestore launchPurchaseFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다.")
        OneStore.finishPurchaseTransaction(resultAPI, marketPid, additionalInfo, null, listener)
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore launchPurchaseFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다")
        OneStore.setPurchasing(false)
        val resultAPI = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5SecurityException, "[HiveIAP] Onestore launchPurchaseFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다.")
        OneStore.finishPurchaseTransaction(resultAPI, marketPid, additionalInfo, null, listener)
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("[HiveIAP] OneStore launchPurchaseFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        // The update or install request comes first, then the flag is cleared and the failure
        // reported.
        OneStore.updateOrInstallOneStoreService()
        OneStore.setPurchasing(false)
        val resultAPI = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException, "[HiveIAP] Onestore launchPurchaseFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다.")
        OneStore.finishPurchaseTransaction(resultAPI, marketPid, additionalInfo, null, listener)
    }
}
