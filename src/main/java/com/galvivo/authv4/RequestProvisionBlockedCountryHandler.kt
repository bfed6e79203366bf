/*
 * Handles the blocked-country provision response. On success with a non-empty maintenance list, it
 * posts a maintenance popup built from index 0 to the main looper and returns. Otherwise, after
 * logging any failure, it goes on to request the whitelist domain.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.provision.GetBlockedCountry
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import java.util.ArrayList

internal object RequestProvisionBlockedCountryHandler : ((ResultAPI, GetBlockedCountry, ArrayList<AuthV4.AuthV4MaintenanceInfo>) -> Unit) {
    override fun invoke(
        resultApi: ResultAPI,
        getBlockedCountry: GetBlockedCountry,
        maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>
    ) {
        if (resultApi.isSuccess) {
            LoggerImpl.i(AuthV4.TAG, "[Response ProvisionBlockedCountry] ")
            if (maintenanceInfoList.isNotEmpty()) {
                // Because of the early return, requestGetWhitelistDomain is not called on this
                // path.
                AuthV4Impl.mainLooperHandler.post(AuthV4Impl.createMaintenanceRunnable(0, maintenanceInfoList, BlockedCountryDismissListener()))
                return
            }
        } else {
            LoggerImpl.wL(AuthV4.TAG, "[requestProvisionGetAgreement] request failed : ${getBlockedCountry.response}")
            LoggerImpl.wR(AuthV4.TAG, "[requestProvisionGetAgreement] request failed")
        }
        AuthV4Impl.requestGetWhitelistDomain()
    }
}
