/*
 * Turns the outcome of a custom-contents promotion request into either a failure callback or a
 * promotion dialog. A request that fails, or a server that flags failure, ends in a CLOSED result.
 * Otherwise a HiveUiActivity is launched, and its lifecycle object builds and shows a
 * PromotionDialog. PromotionImpl holds the shared state: the mShowing flag that blocks a second
 * dialog, plus the current dialog and its listener, which onDestroy and onActivityResult reach
 * back through.
 */
package com.galvivo.promotion

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.TextUtils
import com.prilerex.hiveprotocol.promotionv2.Init
import com.galvivo.HiveActivity
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Util
import unnamed.PromotionDialog

/**
 * The network layer calls invoke directly. apiName only labels log lines and results, and with a
 * null listener the outcomes are logged but reported to nobody.
 */
internal class CustomContentsHandler(val apiName: String, val listener: Promotion.PromotionViewListener?) : Function3<Init, Int, ArrayList<PromotionNetwork.WebViewInfo>, Unit> {
    override fun invoke(init: Init, count: Int, webViewInfoList: ArrayList<PromotionNetwork.WebViewInfo>) {
        when {
            // The transport result is checked first, so a request that never got a reply is
            // reported as NETWORK without reading any response fields.
            init.response.result.isFailure -> {
                // 네트워크 에러
                LoggerImpl.w(Promotion.TAG, "[Promotion::showCustomContents] request failed")
                LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, init.response.result.toString())
                this.listener?.onPromotionView(
                    ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError),
                    Promotion.PromotionViewResultType.CLOSED
                )
            }
            // Reached only when the request went through but the server flagged failure; the
            // server's resultMessage is carried in the ResultAPI.
            init.response.isFailure -> {
                // 응답 에러
                LoggerImpl.w(Promotion.TAG, "[Promotion::showCustomContents] response failed")
                val api = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.PromotionServerResponseError, init.response.resultMessage)
                LoggerImpl.apiCallbackLog(Promotion.TAG, apiName, api.toString())
                this.listener?.onPromotionView(
                    api,
                    Promotion.PromotionViewResultType.CLOSED
                )
            }
            else -> {
                // 성공
                LoggerImpl.i(Promotion.TAG, "[Promotion::showCustomContents] success")

                // If a dialog is already marked as showing, this call fails with IN_PROGRESS
                // instead of stacking a second activity.
                if (PromotionImpl.mShowing) {
                    val msg = "API Call Duplicated : $apiName"
                    val api = ResultAPI(ResultAPI.IN_PROGRESS, ResultAPI.Code.PromotionAlreadyShowing, msg)
                    this.listener?.onPromotionView(api, Promotion.PromotionViewResultType.CLOSED)
                } else {
                    // Set before the launch, so a second reply arriving while the launch is
                    // pending already takes the duplicate branch.
                    PromotionImpl.mShowing = true

                    // Locks the new activity to the sensor variant of the recent activity's
                    // orientation. For example, a portrait activity yields
                    // SCREEN_ORIENTATION_SENSOR_PORTRAIT.
                    var intent = Intent()
                    intent.putExtra(
                        "hive_ui_activity_orientation",
                        if (Util.isPortrait(HiveActivity.recentActivity)) {
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                        } else {
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        }
                    )
                    // Only the first entry's appearance type decides this. Both "fullscreen" and
                    // "classic" set the clear-background extra. An empty list, a null appearance
                    // or any other type leaves it unset, because getOrNull gives null and
                    // TextUtils.equals then returns false.
                    when {
                        TextUtils.equals("fullscreen", webViewInfoList.getOrNull(0)?.appearance?.type) -> {
                            intent.putExtra("hive_ui_clear_background", true)
                        }
                        TextUtils.equals("classic", webViewInfoList.getOrNull(0)?.appearance?.type) -> {
                            intent.putExtra("hive_ui_clear_background", true)
                        }
                    }
                    HiveUiActivity.launch(
                        HiveActivity.recentActivity,
                        intent,
                        object : CustomContentsRequest(this@CustomContentsHandler) {
                            lateinit var dialog: PromotionDialog

                            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                                super.onCreate(activity, savedInstanceState)
                                val orientation =
                                    activity.resources.configuration.orientation
                                val promotionDialogListener =
                                    CustomContentsDialogListener(
                                        this,
                                        activity,
                                        orientation
                                    )
                                // Stored on PromotionImpl so that code outside this object,
                                // including onDestroy below, can reach the current dialog's
                                // listener.
                                PromotionImpl.mPromotionDialogListener = promotionDialogListener
                                val promotionDialog = PromotionDialog.Builder(
                                    activity,
                                    PromotionImpl.convertWebViewInfoList(webViewInfoList),
                                    promotionDialogListener
                                )
                                    .setForced(true)
                                    .setSchemeEventFunc(ShowCustomContentsSchemeFunction)
                                    .setGeneratePostDataFunc(ShowCustomContentsPostDataFunction)
                                    .build()
                                // The shared slot and the local lateinit field point to the same
                                // dialog; onDestroy dismisses it through the local field.
                                PromotionImpl.mPromotionDialog = promotionDialog
                                dialog = promotionDialog
                                dialog.show()
                            }

                            override fun onDestroy(activity: Activity) {
                                // The stored listener is told first, with a default ResultAPI,
                                // before the dialog is dismissed and before the base teardown.
                                PromotionImpl.mPromotionDialogListener?.needDialogClosed(ResultAPI())

                                // The dialog is dismissed here only when the activity is torn down
                                // without its own finish call.
                                if (!isCalledFinish) { // Activity를 직접 finish 하지 않는 경우에 대비
                                    dialog.dismiss()
                                }
                                super.onDestroy(activity)
                            }

                            override fun onActivityResult(activity: Activity,
                                                          requestCode: Int,
                                                          resultCode: Int,
                                                          data: Intent?) {
                                // Results for the hosting activity are passed to PromotionImpl
                                // unchanged.
                                PromotionImpl.onActivityResult(activity, requestCode, resultCode, data)
                            }
                        })
                }
            }
        }
    }
}
