/*
 * Maintenance-dialog listener: closing the dialog normally continues by requesting the IDP list,
 * while closing it through a button reports a maintenance failure with that action.
 */
package com.galvivo.authv4

import android.content.DialogInterface

import com.galvivo.Auth
import com.galvivo.auth.MaintenanceDialog

class ProvisionIntegrationDismissListener : MaintenanceDialog.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        AuthV4Impl.requestGetIDPList()
    }

    override fun onDismissWithButtonAction(dialog: DialogInterface, buttonAction: Auth.AuthMaintenanceActionType) {
        AuthV4Impl.onMaintenanceFail(buttonAction)
    }
}
