/*
 * Wraps the caller's initialize callback so AuthImpl state is updated before the caller gets the
 * result. The in-progress flag is cleared first. On success, the initialized flag, analytics
 * transfer readiness, lifecycle providers and trackers are set up in that order. Then the log call
 * and the caller's callback are posted to the main thread.
 */
package com.galvivo.auth

import android.os.Handler
import android.os.Looper
import com.prilerex.hivecore.Configuration
import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.standalone.HiveLifecycle

/**
 * initialize 로 전달 받은 콜백을 감싸, 콜백을 전달하기 전에 초기화 완료 플래그를 세팅하기 위한 내부 listener
 */
internal class InitializeResultListener(
    private val api_name: String,
    private val initializeListener: Auth.AuthInitializeListener?
) : Auth.AuthInitializeListener {
    override fun onAuthInitialize(result: ResultAPI, authInitResult: Auth.AuthInitResult?) {
        // This is cleared before the success check, so it is reset whatever the outcome.
        AuthImpl.inProgressInitialize = false
        if (result.isSuccess) {
            AuthImpl.isInitialize = true

            // set transfer ready state
            AnalyticsImpl.setTransferReadyState(true)

            HiveLifecycle.onInitializeFinished(ConfigurationImpl.getProvidersFromHiveConfig())

            // The device id is null when authInitResult is null.
            AnalyticsImpl.initializeTrackers(authInitResult?.did, Configuration.analyticsId)
        }
        // Posting to the main looper makes the caller's callback run later on the UI thread, after
        // all the state above is set, even when this method already runs on the main thread.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                LoggerImpl.apiCallbackLog(Auth.TAG, api_name, result.toString())
                initializeListener?.onAuthInitialize(result, authInitResult)
            }
        })
    }
}
