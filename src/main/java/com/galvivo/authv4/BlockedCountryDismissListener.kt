/*
 * Maintenance-dialog listener: a plain dismiss moves on to the whitelist-domain request, while a
 * dismiss through a dialog button reports a maintenance failure with that action.
 */
package com.galvivo.authv4

import android.content.DialogInterface

import com.galvivo.Auth
import com.galvivo.auth.MaintenanceDialog

class BlockedCountryDismissListener : MaintenanceDialog.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        AuthV4Impl.requestGetWhitelistDomain()
    }

    override fun onDismissWithButtonAction(dialog: DialogInterface, buttonAction: Auth.AuthMaintenanceActionType) {
        AuthV4Impl.onMaintenanceFail(buttonAction)
    }
}
