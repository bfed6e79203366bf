/*
 * Turns a GetNotice server response into a ResultAPI and an optional AuthMaintenanceInfo, and
 * delivers both to the maintenance listener through the main looper. When the server asks for the
 * notice to be shown and isShow is true, it first opens a HiveUiActivity that hosts a
 * MaintenanceDialog. In that case the listener is called from the dialog's dismiss callbacks, and
 * the result code depends on the button action. In every other case the result is posted straight
 * away from the end of invoke.
 */
package com.galvivo.auth

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.prilerex.hiveprotocol.activeuser.GetNotice
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Util

/**
 * isShow decides whether a notice the server wants shown goes through the dialog before the
 * listener is called; fApiName only labels the callback log lines.
 */
internal class MaintenanceNoticeHandler(
    private val isShow: Boolean,
    private val fApiName: String,
    private val authMaintenanceListener: Auth.AuthMaintenanceListener
) : Function1<GetNotice, Unit> {


    override fun invoke(notice: GetNotice) {

        // Stays null unless notice_show is 1, so the listener receives null info for server
        // failures, transport failures and notices that are not to be shown.
        var authMaintenanceInfo: Auth.AuthMaintenanceInfo? = null

        // Sent for every response, including failed ones and notices that are never displayed.
        AnalyticsImpl.sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack.SERVER_MAINTENANCE_POPUP)

        // The outer check is the transport result and the inner check is the server's own success
        // flag; each failure gets its own code.
        if (notice.response.result.isSuccess) {

            val resultApi: ResultAPI

            if (notice.response.isSuccess) {

                if (notice.response.notice_show == 1) {

                    // Maps the server action code, for example 1 to OPEN_URL; any unknown value,
                    // such as 4, falls back to EXIT.
                    val notice_action = when(notice.response.notice_action) {
                        1 -> Auth.AuthMaintenanceActionType.OPEN_URL
                        2 -> Auth.AuthMaintenanceActionType.EXIT
                        3 -> Auth.AuthMaintenanceActionType.DONE
                        else -> Auth.AuthMaintenanceActionType.EXIT
                    }

                    val buttonList = arrayListOf<Auth.AuthMaintenanceExtraButton>()
                    // A missing list leaves buttonList empty. Entries that are not JSON objects
                    // are skipped, and missing url or button fields become empty strings. An
                    // unknown action falls back to DONE, and an exception in one entry is
                    // swallowed so the remaining entries still parse.
                    notice.response.button_list?.let { serverButtonList ->
                        val buttonListCount = serverButtonList.length()
                        for (i in 0 until buttonListCount) {
                            try {
                                serverButtonList.optJSONObject(i)?.let { buttonJson ->
                                    val exButtonActionType = Auth.AuthMaintenanceActionType.findValue(
                                        buttonJson.optInt("action")
                                    )
                                    val exButtonActionUrl = buttonJson.optString("url")
                                    val exButtonButton = buttonJson.optString("button")
                                    buttonList.add(
                                        Auth.AuthMaintenanceExtraButton(
                                            exButtonActionType ?: Auth.AuthMaintenanceActionType.DONE,
                                            exButtonActionUrl,
                                            exButtonButton
                                        )
                                    )
                                }
                            } catch (e: Exception) {}
                        }
                    }

                    authMaintenanceInfo = Auth.AuthMaintenanceInfo(
                        notice.response.notice_title,
                        notice.response.notice_message,
                        notice.response.notice_button,
                        notice_action,
                        notice.response.notice_url,
                        notice.response.remaining_time,
                        buttonList,
                        notice.response.contentString)

                    // This result is used only when isShow is false, by falling through to the
                    // shared post below; the dialog path builds its own results.
                    resultApi = ResultAPI(
                        ResultAPI.SUCCESS,
                        ResultAPI.Code.Success,
                        "checkMaintenance success : $notice"
                    )


                    if (isShow) {
                        val intent = Intent()
                        // Keeps the UI activity on the same axis as the most recent activity:
                        // portrait maps to sensor portrait and anything else to sensor landscape.
                        intent.putExtra(
                            "hive_ui_activity_orientation",
                            if (Util.isPortrait(HiveActivity.recentActivity))
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                            else
                                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        )
                        // A val copy gives the anonymous callbacks a non-null reference that
                        // cannot change, because authMaintenanceInfo is a var.
                        val finalAuthMaintenanceInfo: Auth.AuthMaintenanceInfo = authMaintenanceInfo
                        HiveUiActivity.launch(HiveActivity.recentActivity, intent, object : OnActivityLifecycle() {

                            // Assigned in onCreate; onDestroy depends on onCreate having run
                            // first.
                            lateinit var dialog: MaintenanceDialog

                            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                                super.onCreate(activity, savedInstanceState)

                                dialog = MaintenanceDialog(
                                    activity,
                                    finalAuthMaintenanceInfo,
                                    object : MaintenanceDialog.OnDismissListener {
                                        override fun onDismiss(dialog: DialogInterface) {
                                            // The hosting activity is finished before the listener
                                            // call is posted, so the callback runs after the
                                            // dismiss handling returns.
                                            activity.finish()

                                            Handler(Looper.getMainLooper()).post(object : Runnable {
                                                override fun run() {
                                                    val resultApi = ResultAPI(
                                                        ResultAPI.SUCCESS,
                                                        ResultAPI.Code.Success,
                                                        "checkMaintenance success : $notice"
                                                    )
                                                    LoggerImpl.apiCallbackLog(Auth.TAG, fApiName, resultApi.toString())
                                                    authMaintenanceListener.onAuthMaintenance(resultApi, finalAuthMaintenanceInfo)
                                                }
                                            })
                                        }

                                        override fun onDismissWithButtonAction(
                                            dialog: DialogInterface,
                                            buttonAction: Auth.AuthMaintenanceActionType
                                        ) {
                                            activity.finish()

                                            Handler(Looper.getMainLooper()).post(object : Runnable {
                                                override fun run() {
                                                    // Only DONE maps to a code without the DoExit
                                                    // suffix. Any action type not listed, including ones
                                                    // returned by findValue for extra buttons, yields
                                                    // AuthMaintenanceActionDefault_DoExit. These results
                                                    // carry an empty message.
                                                    val resultApi = when(buttonAction) {
                                                        Auth.AuthMaintenanceActionType.TIMEOVER -> {
                                                            ResultAPI(
                                                                ResultAPI.Code.AuthMaintenanceTimeover_DoExit,
                                                                ""
                                                            )
                                                        }

                                                        Auth.AuthMaintenanceActionType.OPEN_URL -> {
                                                            ResultAPI(
                                                                ResultAPI.Code.AuthMaintenanceActionOpenURL_DoExit,
                                                                ""
                                                            )
                                                        }
                                                        Auth.AuthMaintenanceActionType.EXIT -> {
                                                            ResultAPI(
                                                                ResultAPI.Code.AuthMaintenanceActionExit_DoExit,
                                                                ""
                                                            )
                                                        }
                                                        Auth.AuthMaintenanceActionType.DONE -> {
                                                            ResultAPI(
                                                                ResultAPI.Code.AuthMaintenanceActionDone,
                                                                ""
                                                            )
                                                        }
                                                        else -> {
                                                            ResultAPI(
                                                                ResultAPI.Code.AuthMaintenanceActionDefault_DoExit,
                                                                ""
                                                            )
                                                        }
                                                    }
                                                    LoggerImpl.apiCallbackLog(Auth.TAG, fApiName, resultApi.toString())
                                                    authMaintenanceListener.onAuthMaintenance(resultApi, finalAuthMaintenanceInfo)
                                                }
                                            })
                                        }
                                    })
                                dialog.show()
                            }

                            override fun onDestroy(activity: Activity) {
                                // Dismissing the dialog here keeps it from outliving its activity
                                // when the activity is torn down without a finish through the
                                // lifecycle object.
                                if (!isCalledFinish) dialog.dismiss()

                                super.onDestroy(activity)
                            }
                        })
                        // Returning skips the shared post below, so in this path the listener is
                        // notified only from the dialog callbacks.
                        return
                    }
                } else {
                    // 점검 화면 안띄어야하는 경우
                    resultApi = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "checkMaintenance success : $notice")
                }
            } else {
                // 서버에서 응답이 fail 올경우
                resultApi = ResultAPI(
                    ResultAPI.RESPONSE_FAIL,
                    ResultAPI.Code.AuthResponseFailCheckMaintenance,
                    "checkMaintenance server error : $notice"
                )
            }

            // Shared delivery for three cases: a server failure, a notice not to be shown, and a
            // notice to be shown while isShow is false. Info is non-null only in the last case.
            Handler(Looper.getMainLooper()).post(object : Runnable{
                override fun run() {
                    LoggerImpl.apiCallbackLog(Auth.TAG, fApiName, resultApi.toString())
                    authMaintenanceListener.onAuthMaintenance(resultApi, authMaintenanceInfo)
                }
            })
        } else {
            // 통신이 fail
            val resultApi = ResultAPI(
                ResultAPI.UNDEFINED,
                ResultAPI.Code.AuthNetworkErrorCheckMaintenance,
                "${notice.response.result}"
            )
            // Transport failure: info is always null here, and the message is the string form of
            // the failed result.
            Handler(Looper.getMainLooper()).post(object : Runnable{
                override fun run() {
                    LoggerImpl.apiCallbackLog(Auth.TAG, fApiName, resultApi.toString())
                    authMaintenanceListener.onAuthMaintenance(resultApi, authMaintenanceInfo)
                }
            })
        }
    }
}
