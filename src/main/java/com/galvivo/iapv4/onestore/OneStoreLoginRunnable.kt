package com.galvivo.iapv4.onestore

import com.galvivo.HiveActivity
import com.galvivo.IAPV4
import com.galvivo.analytics.logger.LoggerImpl
import g.e.b.a.f_2 as IapResult

/**
 * 원스토어가 특정 액탭티비 요구 시 작업을 처리해야 하기 때문에
 * 실행되기 이전에 특정 프로세스를 거쳐야한다.
 * OneStore.launchLoginFlowAsync 실행 전 runnable interface 로 전처리 한다.
 */
internal class OneStoreLoginRunnable(private val mLoginFlowListener: OneStoreLoginFlowListener, private val result: IapResult,
                                    private val listener: IAPV4.IAPV4MarketInfoListener) : Runnable {

    /**
     * mPurchaseClient must already be set, or `!!` throws. A true return sends the outcome through
     * mLoginFlowListener instead.
     */
    override fun run() {
        // 실행
        if (!OneStore.mPurchaseClient!!.a(OneStore.IAP_API_VERSION, HiveActivity.getRecentActivity(), OneStore.LOGIN_REQUEST_CODE,
                        mLoginFlowListener)) {
            LoggerImpl.d("[HiveIAP] OneStore launchLoginFlowAsync is false")

            // A false return is reported with the IapResult supplied at construction, and the type
            // list is null.
            val api = OneStore.oneStoreIapResult(result, "[HiveIAP] OneStore launchLoginFlowAsync onError, ")
            listener.onIAPV4MarketInfo(api, null)

        } else {
            LoggerImpl.d("[HiveIAP] OneStore launchLoginFlowAsync is true")
        }
    }
}
