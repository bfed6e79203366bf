/*
 * Shows the exit promotion dialog once a more-games reply arrives, or reports why it cannot. A
 * failed request ends in a NETWORK result with CLOSED. Otherwise the mShowingExit flag in
 * PromotionImpl either rejects a duplicate call or is raised before a HiveUiActivity is launched.
 * That activity's onCreate builds a PromotionExitDialog whose callbacks report OPENED, CLOSE, MORE
 * or CANCEL to the listener. The three button callbacks each clear mShowingExit, so the flag stays
 * raised from launch until the first button is handled.
 */
package com.galvivo.promotion

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.prilerex.hiveprotocol.promotionv2.MoreGames
import com.galvivo.HiveActivity
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Android
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Util

/**
 * The network layer calls invoke with the parsed MoreGames reply; with a null listener, results
 * are only logged.
 */
internal class ExitHandler(val apiName: String, val listener: Promotion.PromotionViewListener?) : Function1<MoreGames, Unit> {

    override fun invoke(moreGames: MoreGames) {
        when {
            // Only the transport result is checked here, so any reply that arrived goes on to the
            // dialog path.
            moreGames.response.result.isFailure -> {
                // 네트워크 에러
                LoggerImpl.w(Promotion.TAG, "[Promotion::showExit] request failed")
                // The whole reply's string form goes into the message, so the log shows what came
                // back.
                val api = ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError, moreGames.toString())
                LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, api.toString())
                this.listener?.onPromotionView(
                    api,
                    Promotion.PromotionViewResultType.CLOSED
                )
            }
            else -> {
                // 성공
                LoggerImpl.i(Promotion.TAG, "[Promotion::showExit] success")

                // If a dialog is still marked as showing, this call becomes an IN_PROGRESS failure
                // and the open dialog is left as it is.
                if (PromotionImpl.mShowingExit) {
                    val msg = "Duplicated Call of : $apiName"
                    val api = ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.PromotionAlreadyShowing, msg)
                    this.listener?.onPromotionView(api, Promotion.PromotionViewResultType.CLOSED)
                } else {
                    PromotionImpl.mShowingExit = true
                    val intent = Intent()
                    // Landscape is chosen whenever the recent activity is not portrait.
                    intent.putExtra(
                        "hive_ui_activity_orientation",
                        if (Util.isPortrait(HiveActivity.recentActivity)) {
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
                    )
                    HiveUiActivity.launch(
                        HiveActivity.recentActivity,
                        intent,
                        object : OnActivityLifecycle() {
                            lateinit var promotionExitDialog: PromotionExitDialog

                            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                                super.onCreate(activity, savedInstanceState)
                                // The dialog is built from the reply's response. Its listener
                                // methods run later, on user action, while this lifecycle object
                                // is alive.
                                promotionExitDialog = PromotionExitDialog(activity, moreGames.response, object : PromotionExitDialog.PromotionExitDialogListener {
                                    override fun onDialogShow() {

                                        // This is the only point that reports OPENED. It has no
                                        // mShowingExit check, so it reports each time the dialog
                                        // calls it.
                                        val api = ResultAPI()
                                        LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, api.toString())
                                        listener?.onPromotionView(api, Promotion.PromotionViewResultType.OPENED)
                                    }

                                    override fun onExit() {
                                        // Once the flag is cleared, each button callback returns
                                        // early, so after one button has been handled, later calls
                                        // to any of the three do nothing.
                                        if (!PromotionImpl.mShowingExit) {
                                            return
                                        }
                                        // Each button logs its own key from the same response:
                                        // keyClose here, keyMore and keyCancel below.
                                        PromotionImpl.logExit(moreGames.response.keyClose)

                                        val api = ResultAPI(ResultAPI.Code.Success, "CLOSE")
                                        LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, api.toString())
                                        listener?.onPromotionView(api, Promotion.PromotionViewResultType.CLOSED)

                                        // With exit events disabled, the app is finished through
                                        // Android.finish. With them enabled, it keeps running and
                                        // only the in-memory state of both auth modules is reset.
                                        if (!ConfigurationImpl.getExitEventEnabled()) {
                                            Android.finish()
                                        } else {
                                            AuthImpl.memoryReset()
                                            run { AuthV4Impl.memoryReset() }
                                        }

                                        // One press yields two callbacks: CLOSED tagged CLOSE
                                        // first, then NEED_TO_EXIT tagged EXIT.
                                        val exitApi = ResultAPI(ResultAPI.Code.Success, "EXIT")
                                        LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, exitApi.toString())
                                        listener?.onPromotionView(exitApi, Promotion.PromotionViewResultType.NEED_TO_EXIT)
                                        // The flag is cleared last, after both callbacks and the
                                        // finish or reset.
                                        PromotionImpl.mShowingExit = false
                                    }

                                    override fun onMoreGames() {
                                        if (!PromotionImpl.mShowingExit) {
                                            return
                                        }
                                        // More games ends with a single CLOSED result tagged MORE.
                                        PromotionImpl.logExit(moreGames.response.keyMore)

                                        val api = ResultAPI(ResultAPI.Code.Success, "MORE")
                                        LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, api.toString())
                                        listener?.onPromotionView(api, Promotion.PromotionViewResultType.CLOSED)
                                        PromotionImpl.mShowingExit = false
                                    }

                                    override fun onCancel() {
                                        if (!PromotionImpl.mShowingExit) {
                                            return
                                        }
                                        // Cancel mirrors more games, differing only in the logged
                                        // key and the CANCEL tag.
                                        PromotionImpl.logExit(moreGames.response.keyCancel)

                                        val api = ResultAPI(ResultAPI.Code.Success, "CANCEL")
                                        LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, api.toString())
                                        listener?.onPromotionView(api, Promotion.PromotionViewResultType.CLOSED)
                                        PromotionImpl.mShowingExit = false
                                    }
                                })
                                promotionExitDialog.show()
                            }

                            override fun onDestroy(activity: Activity) {
                                // The dialog is cancelled here, before the base teardown, only
                                // when the activity is going away without its own finish call.
                                if (!this.isCalledFinish) { // Activity를 직접 finish 하지 않는 경우에 대비
                                    promotionExitDialog.cancel()
                                }
                                super.onDestroy(activity)
                            }
                        })
                }
            }
        }
    }
}
