/*
 * Shows the target player's profile page in a web view dialog, posting postData, as soon as the
 * hosting activity is created, and finishes that activity once the page finishes loading or fails.
 * Each outcome becomes a ResultAPI that is posted to the main looper through ProfileRunnable,
 * which logs it and hands it to the listener. When the signed-in player opens their own profile,
 * that profile is fetched again before the success result is sent. On destroy, the dialog is
 * dismissed when isCalledFinish is false.
 */
package com.galvivo.authv4

import android.app.Activity
import android.os.Bundle
import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.OnActivityLifecycle

/**
 * Profile 웹 뷰에서 HTTP 결과물을 표시하는데 사용된다.
 * Profile 웹 뷰에서 이벤트를 처리한다.
 *
 * @property targetPlayerId 표시할 대상 플레이어 ID.
 * @property postData 웹 뷰 요청에 사용될 POST 데이터.
 * @property fApiName API-콜백 전달 시 사용될 API 이름.
 * @property playerInfo 대상 플레이어 ID와 비교할 플레이어 정보.
 * @property listener API-콜백 전달 시 사용될 리스너.
 * @property dialog 표시될 Dialog.
 */
class ProfileActivityLifecycle(
    private val targetPlayerId: Long,
    private val postData: String,
    private val playerInfo: AuthV4.PlayerInfo,
    private val fApiName: String,
    private val listener: AuthV4.AuthV4ShowProfileListener
): OnActivityLifecycle() {
    lateinit var dialog: AuthV4WebViewDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        // The page URL is the profile view path plus "/" plus the id, so a targetPlayerId of 42
        // becomes view + "/42". The dialog uses a circle close button.
        dialog = AuthV4WebViewDialog(
            activity,
            UrlManager.ProfileWeb.view + "/" + targetPlayerId.toString(),
            postData,
            "",
            "",
            AuthV4WebViewDialog.CloseButtonType.TYPE_CIRCLE,
            object : AuthV4WebViewDialog.AuthV4WebViewDialogListener {
                override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
                    val logMsg = "[showProfile] webView Error : errorCode : $errorCode decsription : $description failingURL : $failingUrl"
                    LoggerImpl.dL(AuthV4.TAG, logMsg)
                    // The remote log carries the error code and description but not the failing
                    // URL value, which only the local log includes.
                    LoggerImpl.dR(AuthV4.TAG, "[showProfile] webView Error : errorCode : $errorCode decsription : $description failingURL")
                    val result = ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.AuthV4WebviewDialogError, logMsg)

                    // The result is posted to the main looper handler, so the listener runs on the
                    // main thread. The activity is finished right after posting, without waiting
                    // for delivery.
                    AuthV4Impl.mainLooperHandler.post(ProfileRunnable(fApiName, result, listener))

                    activity.finish()
                }

                override fun onWebViewFinish(url: String?) {
                    val logmsg = "[showProfile] webView finish: $url"
                    LoggerImpl.d(AuthV4.TAG, logmsg)

                    // Viewing your own profile triggers a profile refresh. Any other player gets a
                    // success result immediately.
                    if (playerInfo.playerId == targetPlayerId) {
                        val arrayList = ArrayList<Long>()
                        arrayList.add(targetPlayerId)

                        AuthV4Impl.getProfile(arrayList, object : AuthV4.AuthV4GetProfileListener {
                            override fun onAuthV4GetProfile(resultAPI: ResultAPI, data: ArrayList<AuthV4.ProfileInfo>?) {
                                LoggerImpl.d(AuthV4.TAG, "[showProfile] getProfile me: $resultAPI")
                                // The result is always a success carrying the web view message.
                                // The getProfile result, even a failure, is only logged.
                                val finalResult = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, logmsg)

                                AuthV4Impl.mainLooperHandler.post(ProfileRunnable(fApiName, finalResult, listener))
                            }
                        })
                    } else {
                        val result = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, logmsg)

                        AuthV4Impl.mainLooperHandler.post(ProfileRunnable(fApiName, result, listener))
                    }

                    // This runs before the getProfile answer arrives, so in the own-profile case
                    // the listener is called after the activity has already been finished.
                    activity.finish()
                }
            })

        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // The dialog is lateinit, so onCreate must have run before this point.
        if (!isCalledFinish) dialog.dismiss()
        super.onDestroy(activity)
    }
}
