/*
 * Handles the result of a OneStore purchase query by calling the IAPV4MarketInfoListener given at
 * construction exactly once per callback, always with the same iapv4TypeList. On success it may
 * cache the returned purchases in OneStore.mPurchaseSubscriptionDataList and passes on the stored
 * resultAPI unchanged. Each error callback builds its own failure ResultAPI instead, and the
 * update case first asks OneStore to update or install its service.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

import g.e.b.a.e
import g.e.b.a.f_2
import g.e.b.a.h_2
import g.e.b.a.i_2

/**
 * resultAPI is reported only from onSuccess; the error handlers never use it.
 */
class OneStoreQuerySubscriptionPurchaseListener(
    private val listener: IAPV4.IAPV4MarketInfoListener,
    private val resultAPI: ResultAPI,
    private val iapv4TypeList: ArrayList<IAPV4.IAPV4Type>
) : h_2.q {

    override fun onSuccess(purchaseDataList: List<i_2>, productType: String) {
        LoggerImpl.dL("[HiveIAP] OneStore queryPurchasesAsync(sub) onSuccess, $purchaseDataList")
        LoggerImpl.dR("[HiveIAP] OneStore queryPurchasesAsync(sub) onSuccess, ")

        // The list is cached only when productType equals e.AUTO.a() ignoring case; for any other
        // type the cache keeps its old contents, yet the listener still gets the success result.
        // ArrayList(...) copies the elements into a new list, so the cache is not the caller's
        // list object.
        if (e.AUTO.a().equals(productType, true)) {
            OneStore.mPurchaseSubscriptionDataList = ArrayList(purchaseDataList)
        }
        listener.onIAPV4MarketInfo(resultAPI, iapv4TypeList)
    }

    /**
     * OneStore.oneStoreIapResult turns the f_2 result into a ResultAPI, using the given text as
     * its message prefix.
     */
    override fun onError(result: f_2) {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync(sub) onError, $result")
        listener.onIAPV4MarketInfo(
            OneStore.oneStoreIapResult(
                result,
                "[HiveIAP] OneStore queryPurchasesAsync(sub) onError, "
            ), iapv4TypeList
        )
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync(sub) onError, 원스토어 서비스와 연결을 할 수 없습니다")
        listener.onIAPV4MarketInfo(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4OneStoreV5RemoteException,
                "[HiveIAP] OneStore queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"
            ),
            iapv4TypeList
        )
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync(sub) onError, 비정상 앱에서 결제가 요청되었습니다")
        listener.onIAPV4MarketInfo(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4OneStoreV5SecurityException,
                "[HiveIAP] OneStore queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다"
            ),
            iapv4TypeList
        )
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync(sub) onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        // The service update is started before the failure is reported, so the listener runs only
        // after that call has returned.
        OneStore.updateOrInstallOneStoreService()
        listener.onIAPV4MarketInfo(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException,
                "[HiveIAP] OneStore queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"
            ),
            iapv4TypeList
        )
    }
}
