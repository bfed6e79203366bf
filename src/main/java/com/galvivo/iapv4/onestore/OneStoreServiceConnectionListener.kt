/*
 * Reacts to OneStore service connection events. A connection proceeds to
 * OneStore.checkBillingSupport. A disconnect or a needed update marks OneStore as not initialized
 * and reports a failed ResultAPI with the constructor's iapTypeList.
 */
package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

import g.e.b.a.h_2

import java.util.ArrayList

internal class OneStoreServiceConnectionListener(private val listener: IAPV4.IAPV4MarketInfoListener, private val iapTypeList: ArrayList<IAPV4.IAPV4Type>) : h_2.s {
    override fun onConnected() {
        LoggerImpl.d("[HiveIAP] Onestore Service connected")
        // iapTypeList is not passed on here; only the listener goes to the billing check.
        OneStore.checkBillingSupport(listener)
    }

    override fun onDisconnected() {
        LoggerImpl.d("[HiveIAP] Onestore Service disconnected")
        OneStore.isInitialized = false
        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreError, "[HiveIAP] Onestore Service disconnected."), iapTypeList)
    }

    override fun onErrorNeedUpdateException() {
        LoggerImpl.e("[HiveIAP] Onestore Service connect onError, 원스토어 서비스앱의 업데이트가 필요합니다")
        // The update or install request starts before isInitialized is cleared and the failure is
        // reported.
        OneStore.updateOrInstallOneStoreService()
        OneStore.isInitialized = false
        listener.onIAPV4MarketInfo(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4OneStoreV5NeedUpdateException, "[HiveIAP] Onestore Service connect onError, 원스토어 서비스앱의 업데이트가 필요합니다."), iapTypeList)
    }

}
