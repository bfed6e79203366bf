package com.galvivo.auth

import android.app.Activity
import android.app.Dialog
import android.webkit.WebView
import com.galvivo.Auth
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Scheme
import com.prilerex.hiveprotocol.UrlManager
import org.json.JSONObject

/**
 * The adult confirmation page in a full-screen dialog, posted the user's ids (v1 vid or v4 player id). The page ends
 * with c2shub://adultconfirm?result=Y|N&result_msg=…; the listener hears the result when the dialog closes, a
 * cancel when it closes otherwise.
 */
class AdultConfirmDialog private constructor(
    activity: Activity,
    identity: JSONObject,
    private val listener: Auth.AuthAdultConfirmListener
) : Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen) {

    constructor(activity: Activity, listener: Auth.AuthAdultConfirmListener) :
            this(activity, JSONObject().put("vid", AuthImpl.currentAccount?.vid).put("did", AuthImpl.getDID()), listener)

    constructor(activity: Activity, playerInfo: AuthV4.PlayerInfo, listener: Auth.AuthAdultConfirmListener) :
            this(activity, JSONObject().put("player_id", playerInfo.playerId).put("did", playerInfo.did), listener)

    private var result = ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthCanceled, "[AdultConfirm] canceled")

    init {
        val webView = HiveWebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : HiveWebViewClient() {
            override fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
                if (scheme.scheme != "c2shub" || scheme.host != "adultconfirm") return super.schemeEvent(view, scheme)
                onResult(scheme.parameter["result"], scheme.parameter["result_msg"])
                return true
            }
        }
        setContentView(webView)
        setOnDismissListener { listener.onAuthAdultConfirm(result) }
        identity.put("appid", ConfigurationImpl.getAppId())
        webView.postUrlCI(UrlManager.AdultConfirm.confirm, identity.toString().toByteArray())
    }

    /** "Y" (any case) confirms; any other answer is a failure carrying the page's message. */
    internal fun onResult(answer: String?, message: String?) {
        result = if (answer.equals("Y", true)) ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, message ?: "")
        else ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthServerResponseNotSuccessful, "[AdultConfirm] $answer : $message")
        dismiss()
    }
}
