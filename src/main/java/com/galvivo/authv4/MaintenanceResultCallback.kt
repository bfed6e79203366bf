/*
 * Handles the reply to a maintenance query by sending a funnel log, then reporting to the
 * maintenance listener through the main looper handler. When the query succeeded, isShow is true
 * and the list has entries, it first queues the dialog chain from entry 0 and calls the listener
 * only when that chain ends: a plain dismissal reports the original result, and a button action
 * reports a code chosen from that action. Every other path posts the listener call straight away
 * with the original result and list.
 */
package com.galvivo.authv4

import android.content.DialogInterface
import com.prilerex.hiveprotocol.provision.GetMaintenance
import com.galvivo.Auth
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.MaintenanceDialog
import java.util.ArrayList

/**
 * isShow decides whether maintenance entries are shown as dialogs before the listener is told, and
 * fApiName tags the callback log.
 */
internal class MaintenanceResultCallback(
    private val isShow: Boolean,
    private val fApiName: String,
    private val listener: AuthV4.AuthV4MaintenanceListener
) : (ResultAPI, GetMaintenance, ArrayList<AuthV4.AuthV4MaintenanceInfo>) -> Unit {

    override fun invoke(
        resultApi: ResultAPI,
        getMaintenance: GetMaintenance,
        maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>
    ) {
        // The funnel log is sent on every reply, on success or failure, and whether or not a
        // dialog is shown.
        AnalyticsImpl.sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack.SERVER_MAINTENANCE_POPUP)
        if (resultApi.isSuccess) {
            // Both conditions must hold, so an empty list with isShow true skips the dialogs and
            // falls to the direct report below.
            if (isShow && maintenanceInfoList.isNotEmpty()) {
                AuthV4Impl.mainLooperHandler.post(
                    AuthV4Impl.createMaintenanceRunnable(
                        0,
                        maintenanceInfoList,
                        object : MaintenanceDialog.OnDismissListener {
                            // Called when the dialog chain ends with a plain dismissal, and the
                            // caller gets the original successful result together with the full
                            // list.
                            override fun onDismiss(dialog: DialogInterface) {
                                AuthV4Impl.mainLooperHandler.post(object : Runnable {
                                    override fun run() {
                                        LoggerImpl.apiCallbackLog(
                                            AuthV4.TAG,
                                            fApiName,
                                            resultApi.toString()
                                        )
                                        listener.onAuthV4Maintenance(
                                            resultApi,
                                            maintenanceInfoList
                                        )
                                    }
                                })
                            }

                            override fun onDismissWithButtonAction(dialog: DialogInterface,
                                                                   buttonAction: Auth.AuthMaintenanceActionType
                            ) {
                                AuthV4Impl.mainLooperHandler.post(object : Runnable {
                                    override fun run() {
                                        // Maps the button action to a result code, so EXIT gives
                                        // AuthV4MaintenanceActionExit_DoExit, and any action not
                                        // listed falls to the default _DoExit code. DONE is the
                                        // only mapped code without a DoExit suffix, and every
                                        // message is left empty.
                                        val api: ResultAPI = when (buttonAction) {
                                            Auth.AuthMaintenanceActionType.TIMEOVER -> {
                                                ResultAPI(ResultAPI.Code.AuthV4MaintenanceTimeover_DoExit, "")
                                            }
                                            Auth.AuthMaintenanceActionType.OPEN_URL -> {
                                                ResultAPI(ResultAPI.Code.AuthV4MaintenanceActionOpenURL_DoExit, "")
                                            }
                                            Auth.AuthMaintenanceActionType.EXIT -> {
                                                ResultAPI(ResultAPI.Code.AuthV4MaintenanceActionExit_DoExit, "")
                                            }
                                            Auth.AuthMaintenanceActionType.DONE -> {
                                                ResultAPI(ResultAPI.Code.AuthV4MaintenanceActionDone, "")
                                            }
                                            else -> {
                                                ResultAPI(ResultAPI.Code.AuthV4MaintenanceActionDefault_DoExit, "")
                                            }
                                        }
                                        // The log records the mapped result, not the original
                                        // server result.
                                        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, api.toString())
                                        listener.onAuthV4Maintenance(
                                            api,
                                            maintenanceInfoList
                                        )
                                    }
                                })
                            }
                        }
                    )
                )
            } else {
                // Posted on success when no dialog is queued; otherwise the listener is called
                // when the dialog chain ends.
                AuthV4Impl.mainLooperHandler.post(object : Runnable {
                    override fun run() {
                        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
                        listener.onAuthV4Maintenance(resultApi, maintenanceInfoList)
                    }
                })
            }
        } else {
            // On failure the list is still passed through as received.
            AuthV4Impl.mainLooperHandler.post(object : Runnable {
                override fun run() {
                    LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
                    listener.onAuthV4Maintenance(resultApi, maintenanceInfoList)
                }
            })
        }
    }
}
