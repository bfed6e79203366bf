/*
 * Receives the outcome of OneStore's billing-support check for a market-info listener. Success
 * passes the same listener on to OneStore.loadProductsFlow. Every failure callback first marks
 * OneStore as not initialized, then either defers to OneStore.login or reports a failed ResultAPI
 * with a null type list.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

import g.e.b.a.f_2
import g.e.b.a.h_2

internal class OneStoreBillingSupportedListener(private val listener: IAPV4.IAPV4MarketInfoListener) : h_2.i_2 {
    override fun onError(result: f_2) {
        LoggerImpl.e("[HiveIAP] OneStore isBillingSupportedAsync onError, $result")

        OneStore.isInitialized = false

        // Both sides are compared through a(), so any result whose a() matches RESULT_NEED_LOGIN
        // takes the login route and the listener is not called from here.
        if (result.a() == f_2.RESULT_NEED_LOGIN.a()) {
            OneStore.login(result, listener)
        } else {
            listener.onIAPV4MarketInfo(OneStore.oneStoreIapResult(result, "[HiveIAP] OneStore isBillingSupportedAsync onError, "), null)
        }
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e( "[HiveIAP] OneStore isBillingSupportedAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        // The update or install request starts before the failure is reported.
        OneStore.updateOrInstallOneStoreService()
        OneStore.isInitialized = false

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException, "[HiveIAP] OneStore isBillingSupportedAsync onError, 원스토어 서비스앱의 업데이트가 필요합니다"), null)
    }

    override fun onErrorRemoteException() {
        LoggerImpl.e("[HiveIAP] OneStore isBillingSupportedAsync onError, 원스토어 서비스와 연결을 할 수 없습니다")
        OneStore.isInitialized = false

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5RemoteException, "[HiveIAP] OneStore isBillingSupportedAsync onError, 원스토어 서비스와 연결을 할 수 없습니다"), null)
    }

    override fun onErrorSecurityException() {
        LoggerImpl.e("[HiveIAP] OneStore isBillingSupportedAsync onError, 비정상 앱에서 결제가 요청되었습니다")
        OneStore.isInitialized = false

        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5SecurityException, "[HiveIAP] OneStore isBillingSupportedAsync onError, 비정상 앱에서 결제가 요청되었습니다"), null)
    }

    override fun onSuccess() {
        LoggerImpl.d("[HiveIAP] OneStore isBillingSupportedAsync onSuccess")

        // isInitialized is not touched here, and this class sends nothing to the listener on
        // success.
        OneStore.loadProductsFlow(listener)
    }

}
