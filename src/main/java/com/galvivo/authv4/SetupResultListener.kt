/*
 * Wraps the caller's setup listener to finish AuthV4.setup(): it clears the in-progress flag, and
 * on success it marks setup done, enables analytics transfer, notifies HiveLifecycle with the
 * configured providers, and starts trackers unless the under-13 age gate is on. The result is then
 * forwarded unchanged to the caller on the main looper.
 */
package com.galvivo.authv4

import com.prilerex.hivecore.Configuration
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.standalone.HiveLifecycle
import java.util.ArrayList

/**
 * AuthV4.setup()이 끝났을 때 콜백 핸들러
 */
internal class SetupResultListener(
    private val fApiName: String,
    private val setupListener: AuthV4.AuthV4SetupListener?
) : AuthV4.AuthV4SetupListener {
    override fun onAuthV4Setup(
        result: ResultAPI,
        isAutoSignIn: Boolean,
        did: String?,
        providerTypeList: ArrayList<AuthV4.ProviderType>?
    ) {
        // Cleared before the success check, so it is reset on failure too.
        AuthV4Impl.inProgressSetup = false
        if (result.isSuccess()) {
            AuthV4Impl.isSetup = true
            AnalyticsImpl.setTransferReadyState(true)
            HiveLifecycle.onSetupFinished(ConfigurationImpl.getProvidersFromHiveConfig())
            if (!ConfigurationImpl.getAgeGateU13()) {
                val analyticsId: String? = Configuration.analyticsId
                AnalyticsImpl.initializeTrackers(did, analyticsId)
            }
        }
        AuthV4Impl.mainLooperHandler.post {
            LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
            setupListener?.onAuthV4Setup(result, isAutoSignIn, did, providerTypeList)
        }
    }
}
