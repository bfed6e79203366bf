/*
 * Adapts AuthV4WebViewDialog to the gamer-id step of a provider sign-in, turning each outcome into
 * one DismissListener call. The inner dialog posts postData as a JSON string and watches the hive
 * gamerid address. A load error reports a NETWORK result and a blank answer reports a cancel, each
 * with an empty player. Any other answer succeeds with its player query parameter. show, dismiss,
 * onPause and onResume pass straight to the inner dialog.
 */
package com.galvivo.authv4

import android.app.Activity
import android.net.Uri
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import org.json.JSONObject

/**
 * The gamer-id page of a provider sign-in: postData goes to url, and the page closes with
 * hive://gamerid?player=… naming the player to sign in as; closing it otherwise cancels the sign-in.
 */
class AuthV4GamerIdDialog(
    activity: Activity,
    themeResId: Int,
    url: String,
    postData: JSONObject,
    private val listener: DismissListener,
) {
    interface DismissListener {
        fun onDismiss(resultAPI: ResultAPI, player: String)
    }

    private val dialog = AuthV4WebViewDialog(activity, url, postData.toString(), "hive", "gamerid",
        AuthV4WebViewDialog.CloseButtonType.TYPE_X, object : AuthV4WebViewDialog.AuthV4WebViewDialogListener {
            override fun onReceivedError(errorCode: Int, description: String?, failingUrl: String?) {
                val message = "[gamerId] webView Error : errorCode : $errorCode decsription : $description failingURL : $failingUrl"
                LoggerImpl.w(AuthV4.TAG, message)
                // The error code, description and failing url go into both the log and the result
                // message.
                listener.onDismiss(ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.AuthV4WebviewDialogError, message), "")
            }

            override fun onWebViewFinish(scheme: String?) {
                LoggerImpl.d(AuthV4.TAG, "[gamerId] scheme: $scheme (theme $themeResId)")
                // A null or blank answer means the page closed without choosing a player.
                if (scheme.isNullOrBlank()) {
                    listener.onDismiss(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4CancelDialog, "[gamerId] canceled"), "")
                } else {
                    listener.onDismiss(ResultAPI(), Uri.parse(scheme).getQueryParameter("player") ?: "")
                }
            }
        })

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    fun onPause() = dialog.onPause()

    fun onResume() = dialog.onResume()
}
