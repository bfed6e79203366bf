/*
 * Handles the pre-login response for the V1 flow and passes a JSON summary to the
 * PreLoginListener. On transport failure the listener gets a network error with null JSON.
 * Otherwise the login type becomes ACCOUNT only when the response succeeded with non-blank vid,
 * uid and platform, and that is saved as the authorized property. The JSON then carries the
 * response ids, the login type value and both session keys.
 */
package com.galvivo.auth

import com.prilerex.hiveprotocol.logincenter.PreLogin
import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.base.Property
import org.json.JSONObject

class ProcessLoginTypeForV1Callback(
    private val listener: AuthImpl.PreLoginListener,
    private val localIsAuthorized: Boolean,
    private val guestSessionkey: String,
    private val accountSessionkey: String
) : Function1<PreLogin, Unit> {
    override fun invoke(it: PreLogin) {
        if (!it.response.result.isSuccess) {
            listener.onPreLoginFinish(
                ResultAPI(
                    ResultAPI.UNDEFINED,
                    ResultAPI.Code.AuthNetworkErrorProcessLoginType,
                    ""
                ), null
            )
            return
        }

        // network 를 통해 받은 정보로 계정 로그인 가능 여부 판단
        var loginType = Auth.LoginType.GUEST
        if (it.response.isSuccess &&
            it.response.vid.isNotBlank() &&
            it.response.platform.isNotBlank() &&
            it.response.uid.isNotBlank()
        ) {
            loginType = Auth.LoginType.ACCOUNT
            Property.INSTANCE.setValue(AuthKeys.IS_AUTHORIZED, "true")
            Property.INSTANCE.writeProperties()
        }

        val resultJson = JSONObject()
        try {
            resultJson.put("vid", it.response.vid)
            resultJson.put("uid", it.response.uid)
            resultJson.put("platform", it.response.platform)
            resultJson.put("loginType", loginType.value)
            resultJson.put("guestSession", guestSessionkey)
            resultJson.put("authSession", accountSessionkey)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Success is reported even if filling the JSON threw; the listener then gets only the
        // fields put before the failure.
        listener.onPreLoginFinish(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, ""), resultJson)
    }
}
