/*
 * Handles the answer to a OneStore purchase query made for a market-info request, and reports to
 * an IAPV4MarketInfoListener with the type list it was given. On success, an in-app answer
 * replaces OneStore.mPurchaseDataList with a copy of the returned list. The listener is called
 * only when the market has at most one subscription product id. Every error path reports a failure
 * result to the listener unconditionally.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

import g.e.b.a.e
import g.e.b.a.f_2
import g.e.b.a.h_2
import g.e.b.a.i_2

import java.util.ArrayList

/**
 * resultAPI is what a success reports; the error callbacks report their own result instead.
 */
internal class OneStoreQueryPurchaseListener(
    private val listener: IAPV4.IAPV4MarketInfoListener,
    private val resultAPI: ResultAPI,
    private val iapV4TypeList: ArrayList<IAPV4.IAPV4Type>?
) : h_2.q {

    override fun onSuccess(purchaseDataList: List<i_2>, productType: String) {
        LoggerImpl.dL("[HiveIAP] OneStore queryPurchasesAsync onSuccess, $purchaseDataList")
        LoggerImpl.dR("[HiveIAP] OneStore queryPurchasesAsync onSuccess, ")
        // The product type is compared ignoring case; answers for any other type leave the stored
        // in-app list as it was.
        if (e.IN_APP.a().equals(productType, ignoreCase = true)) OneStore.mPurchaseDataList = ArrayList(purchaseDataList)
        // A null, empty or one-entry subscription list reports here. With two or more subscription
        // ids, this success returns without calling the listener.
        if (OneStore.market.marketSubscriptionPidList == null || OneStore.market.marketSubscriptionPidList.size <= 1) listener.onIAPV4MarketInfo(resultAPI, iapV4TypeList)
    }

    override fun onError(result: f_2) {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync onError, $result")
        val resultAPI = OneStore.oneStoreIapResult(result, "[HiveIAP] OneStore queryPurchasesAsync onError, ")
        listener.onIAPV4MarketInfo(resultAPI, iapV4TypeList)
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")
        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5RemoteException, "[HiveIAP] OneStore queryPurchasesAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"), iapV4TypeList)
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다")
        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5SecurityException, "[HiveIAP] OneStore queryPurchasesAsync onError, 비정상 앱에서 결제가 요청되었습니다"), iapV4TypeList)
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("[HiveIAP] OneStore queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        // The update or install request is made before the failure is reported.
        OneStore.updateOrInstallOneStoreService()
        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException, "[HiveIAP] OneStore queryPurchasesAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"), iapV4TypeList)
    }
}
