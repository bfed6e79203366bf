/*
 * Handles the result of the OneStore login flow, because the service only continues once the user
 * is signed in to OneStore. On success it passes the same market-info listener to
 * OneStore.loadProductsFlow, so product loading picks up where sign-in left off. Each failure
 * callback logs the error, sets OneStore as not initialized and reports a RESPONSE_FAIL result
 * with a code specific to that failure and a null type list. The update-required case also calls
 * updateOrInstallOneStoreService before reporting.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import g.e.b.a.f_2 as IapResult
import g.e.b.a.h_2 as PurchaseClient

/**
 * 원스토어 로그인 플로우 처리 리스너,
 * 원스토어에 인증이 되어 있어야 서비스가 진행된다.
 */
internal class OneStoreLoginFlowListener(private val listener: IAPV4.IAPV4MarketInfoListener): PurchaseClient.LoginFlowListener {

    override fun onSuccess() {
        LoggerImpl.d("[HiveIAP] OneStore launchLoginFlowAsync onSuccess")
        //이젠 인증이 유지된 상태.초기화,상품 정보를 가져오는 작업을 한다.
        OneStore.loadProductsFlow(listener)
    }

    override fun onError(result: IapResult) {
        LoggerImpl.e("[HiveIAP] OneStore launchLoginFlowAsync onError, $result")

        // The flag is cleared before the listener is called, so OneStore is never left marked as
        // initialized after a failed sign-in.
        OneStore.setInitialized(false)

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreNeedSignIn,
                "[HiveIAP] OneStore launchLoginFlowAsync onError, 원스토어 로그인이 필요합니다."), null)
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore launchLoginFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")

        OneStore.setInitialized(false)

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5RemoteException,
                "[HiveIAP] OneStore launchLoginFlowAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"), null)
    }

    /**
     * 비정상 앱에서 결제가 요청될 때 표시된다.
     */
    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore launchLoginFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다")

        OneStore.setInitialized(false)

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5SecurityException,
                "[HiveIAP] OneStore launchLoginFlowAsync onError, 비정상 앱에서 결제가 요청되었습니다"), null)
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("[HiveIAP] OneStore launchLoginFlowAsync onError, " +
                "원스토어 서비스앱의 업데이트가 필요합니다")

        // The update or install request comes first, but the listener still gets the
        // NeedUpdateException failure afterwards.
        OneStore.updateOrInstallOneStoreService()

        OneStore.setInitialized(false)

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException,
                "[HiveIAP] OneStore launchLoginFlowAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"), null)
    }
}
