/*
 * Handles the result of OneStore's in-app product query. On success, each returned entry is
 * wrapped in OneStoreProduct and appended to the shared OneStore.oneStoreProducts list. The
 * listener is then told of success, and the flow continues with OneStore.queryPurchasesAsync for
 * the IN_APP type. Each failure callback reports a failed ResultAPI together with the
 * constructor's iapTypeList. Unlike the billing-support handlers, none of them change
 * OneStore.isInitialized.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

import g.e.b.a.e
import g.e.b.a.f_2
import g.e.b.a.g_2
import g.e.b.a.h_2

import java.util.ArrayList

/**
 * 인앱 아이템정보
 */
internal class OneStoreQueryProductsListener(private val listener: IAPV4.IAPV4MarketInfoListener, private val iapTypeList: ArrayList<IAPV4.IAPV4Type>) : h_2.p {

    override fun onSuccess(productDetails: List<g_2>) {
        LoggerImpl.d("[HiveIAP] OneStore loadProducts, queryProductsAsync onSuccess, $productDetails")
        // Entries are only appended and nothing here clears the list, so products from earlier
        // successful queries remain. An empty productDetails adds nothing but still counts as
        // success.
        productDetails.forEach {
            OneStore.oneStoreProducts.add(OneStoreProduct(it))
        }
        // The listener hears of success before the purchase query starts, so this call comes
        // before anything queryPurchasesAsync may report.
        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success,"[HiveIAP] OneStore queryProductsAsync onSuccess, $productDetails"), iapTypeList)
        // A separate ResultAPI with the same message is built for queryPurchasesAsync.
        val oneStoreResult = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success,"[HiveIAP] OneStore queryProductsAsync onSuccess, $productDetails")
        OneStore.queryPurchasesAsync(oneStoreResult, e.IN_APP, iapTypeList, listener)
    }

    override fun onError(result: f_2) {
        LoggerImpl.e("[HiveIAP] OneStore loadProducts, queryProductsAsync onError, $result")
        listener.onIAPV4MarketInfo(OneStore.oneStoreIapResult(result, "[HiveIAP] OneStore loadProducts, queryProductsAsync onError, "), iapTypeList)
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("[HiveIAP] OneStore loadProducts, queryProductsAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        OneStore.updateOrInstallOneStoreService()

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException, "[HiveIAP] OneStore queryProductsAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"), iapTypeList)
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore loadProducts, queryProductsAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5RemoteException, "[HiveIAP] OneStore queryProductsAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"), iapTypeList)
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore loadProducts, queryProductsAsync onError, 비정상 앱에서 결제가 요청되었습니다")

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5SecurityException, "[HiveIAP] OneStore queryProductsAsync onError, 비정상 앱에서 결제가 요청되었습니다"), iapTypeList)
    }
}
