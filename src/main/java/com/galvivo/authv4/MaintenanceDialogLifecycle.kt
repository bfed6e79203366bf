/*
 * Activity lifecycle hook that shows one maintenance dialog, the entry at the owner's index, when
 * its activity is created. A plain dismissal finishes the activity, then either posts a runnable
 * for the next entry or, after the last entry, forwards the dismissal to the owner's listener,
 * while a button action ends the chain at once.
 */
package com.galvivo.authv4

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import com.galvivo.Auth
import com.galvivo.auth.MaintenanceDialog
import com.galvivo.ui.OnActivityLifecycle

internal class MaintenanceDialogLifecycle(private val owner: MaintenanceRunnable) : OnActivityLifecycle() {

    lateinit var dialog: MaintenanceDialog

    override fun onCreate(activity: Activity, bundle: Bundle?) {
        super.onCreate(activity, bundle)
        dialog = MaintenanceDialog(activity, owner.maintenanceInfoList[owner.index], object : MaintenanceDialog.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                activity.finish()
                // For example, with three entries, indexes 0 and 1 post the next runnable and
                // index 2 calls onDismiss.
                if (owner.maintenanceInfoList.size > owner.index + 1) {
                    AuthV4Impl.mainLooperHandler.post(AuthV4Impl.createMaintenanceRunnable(owner.index + 1, owner.maintenanceInfoList, owner.listener))
                } else {
                    owner.listener.onDismiss(dialog)
                }

            }

            override fun onDismissWithButtonAction(dialog: DialogInterface,
                                                   buttonAction: Auth.AuthMaintenanceActionType
            ) {
                activity.finish()
                owner.listener.onDismissWithButtonAction(dialog, buttonAction)
            }
        })
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        if (!isCalledFinish) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }
}
