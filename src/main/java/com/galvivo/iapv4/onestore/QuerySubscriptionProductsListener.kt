/*
 * Receives the result of a OneStore subscription product query. On success it wraps each
 * ProductDetail as a OneStoreProduct in the shared OneStore.oneStoreProducts list and reports
 * success together with iapTypeList. It then starts a purchase query for the AUTO type with the
 * same listener. Each error callback reports a failure with iapTypeList. Unlike the login
 * listener, errors here leave OneStore's initialized flag unchanged.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import g.e.b.a.f_2 as IapResult
import g.e.b.a.g_2 as ProductDetail
import g.e.b.a.e as ProductType
import g.e.b.a.h_2 as PurchaseClient

/**
 * 원스토어 상품 목록 정보 조회 listener
 */
internal class QuerySubscriptionProductsListener(private val listener: IAPV4.IAPV4MarketInfoListener, private val iapTypeList: ArrayList<IAPV4.IAPV4Type>)
    : PurchaseClient.p {
    /**
     * [PurchaseClient.queryProductsAsync] 성공시 불려진다.
     */
    override fun onSuccess(productDetails: MutableList<ProductDetail>) {
        LoggerImpl.d("[HiveIAP] OneStore loadProductsSubscription, queryProductsAsync onSuccess, $productDetails")
        // Products are appended, and the list is not cleared here, so entries already in it
        // remain.
        for (productDetail in productDetails) {
            OneStore.oneStoreProducts.add(OneStoreProduct(productDetail))
        }

        // 정보 가져오기
        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success,
                "[HiveIAP] OneStore loadProductsSubscription, queryProductsAsync onSuccess, $productDetails"), iapTypeList)

        // A separate success ResultAPI with the same values is built for the purchase query.
        val api = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success,
                "[HiveIAP] OneStore loadProductsSubscription, queryProductsAsync onSuccess, $productDetails")
        // The same listener is handed on, so it may receive a second onIAPV4MarketInfo call from
        // the purchase query after the success above.
        OneStore.queryPurchasesAsync(api, ProductType.AUTO, iapTypeList, listener)

    }

    override fun onError(result: IapResult) {
        LoggerImpl.e("[HiveIAP] OneStore loadProductsSubscription, queryProductsAsync onError, $result")
        // General errors are mapped by oneStoreIapResult, which takes the log prefix for its
        // message.
        val api = OneStore.oneStoreIapResult(result, "[HiveIAP] OneStore loadProductsSubscription, queryProductsAsync onError, ")
        listener.onIAPV4MarketInfo(api, iapTypeList)
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore loadProductsSubscription, queryProductsAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5RemoteException,
                "[HiveIAP] OneStore queryProductsAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"), iapTypeList)
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore loadProductsSubscription, queryProductsAsync onError, 비정상 앱에서 결제가 요청되었습니다")

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5SecurityException,
                "[HiveIAP] OneStore queryProductsAsync onError, 비정상 앱에서 결제가 요청되었습니다"), iapTypeList)
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("[HiveIAP] OneStore loadProductsSubscription, queryProductsAsync onError, " +
                "원스토어 서비스앱의 업데이트가 필요합니다")

        // The update or install request is made before the failure is reported.
        OneStore.updateOrInstallOneStoreService()

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException,
                "[HiveIAP] OneStore queryProductsAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"), iapTypeList)
    }
}
