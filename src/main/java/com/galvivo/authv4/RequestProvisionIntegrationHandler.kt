/*
 * Handles the provision integration response. On success it stores a non-blank DID, resets the
 * download check, marks the agreement as sent before login, requests promotion download info and
 * processes maintenance. On failure it requests the IDP list instead.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.provision.Integration
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.base.Property
import java.util.ArrayList

internal object RequestProvisionIntegrationHandler : ((ResultAPI, Integration, ArrayList<AuthV4.AuthV4MaintenanceInfo>) -> Unit){
    override fun invoke(
        resultApi: ResultAPI,
        integration: Integration,
        maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>
    ) {
        if (resultApi.isSuccess) {
            if (integration.response.did.isNotBlank()) {
                Property.INSTANCE.setValue(AuthV4Keys.DID, integration.response.did)
            }

            AuthV4Verifier.saveCheckDownloadResult(false)

            Property.INSTANCE.setValue(AuthV4Keys.AGREEMENT_IS_SENT_BEFORE_LOGIN, "true")
            Property.INSTANCE.writeProperties()

            AuthV4Impl.requestPromotionDownloadInfo()

            AuthV4Impl.processProvisionIntegrationMaintenance(integration.response, maintenanceInfoList)
        } else {
            AuthV4Impl.requestGetIDPList()
        }

        // This is set on both paths, so the agreement step counts as executed even after a failed
        // request.
        AuthV4Impl.executedAgreement = true
    }
}
