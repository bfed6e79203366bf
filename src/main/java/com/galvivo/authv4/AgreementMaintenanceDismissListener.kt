/*
 * Maintenance-dialog listener that resumes the agreement step with the stored agreement response
 * when the dialog closes normally, and reports a maintenance failure with the chosen action when a
 * button closed it.
 */
package com.galvivo.authv4

import android.content.DialogInterface

import com.prilerex.hiveprotocol.provision.GetAgreement
import com.galvivo.Auth
import com.galvivo.auth.MaintenanceDialog

class AgreementMaintenanceDismissListener(val responseProvisionGetAgreement: GetAgreement.GetAgreementResponse) : MaintenanceDialog.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        AuthV4Impl.processAgreement(responseProvisionGetAgreement)
    }

    override fun onDismissWithButtonAction(dialog: DialogInterface, buttonAction: Auth.AuthMaintenanceActionType) {
        AuthV4Impl.onMaintenanceFail(buttonAction)
    }
}
