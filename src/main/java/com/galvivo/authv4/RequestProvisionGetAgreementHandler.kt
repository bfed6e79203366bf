/*
 * Handles the get-agreement provision response. On success, a non-blank review URL is stored and
 * the properties are written to disk; a failure is only logged.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.provision.GetAgreement
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import java.util.ArrayList

internal object RequestProvisionGetAgreementHandler : (ResultAPI, GetAgreement, ArrayList<AuthV4.AuthV4MaintenanceInfo>) -> Unit {
    override fun invoke(
        resultApi: ResultAPI,
        getAgreement: GetAgreement,
        maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>
    ) {
        if (resultApi.isSuccess) {
            LoggerImpl.i(AuthV4.TAG, "[Response ProvisionGetAgreement] success.")
            if (getAgreement.response.reviewUrl.isNotBlank()) {
                Property.INSTANCE.setValue(AuthV4Keys.AGREEMENT_REVIEW_URL, getAgreement.response.reviewUrl)
                Property.INSTANCE.writeProperties()
            }
        } else {
            LoggerImpl.w(AuthV4.TAG, "[requestProvisionGetAgreement] request failed.")
        }
        // This runs on both success and failure, so the agreement maintenance step is always
        // reached with whatever response object was received.
        AuthV4Impl.processAgreementMaintenance(getAgreement.response, maintenanceInfoList)
    }
}
