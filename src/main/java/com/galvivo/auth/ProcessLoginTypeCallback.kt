/*
 * Handles the pre-login response during initialization and reports the outcome through
 * AuthImpl.onInitializeFinish. A transport failure ends initialization with a network error and no
 * cached vid. Otherwise the result carries the locally known authorization and GUEST, unless the
 * response proves an account.
 */
package com.galvivo.auth

import com.prilerex.hiveprotocol.logincenter.PreLogin
import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.base.Property

class ProcessLoginTypeCallback(
    private val localIsAuthorized: Boolean,
    private val did: String,
    private val isPGSLogin: Boolean,
    private val playerName: String,
    private val playerId: String,
    private val cachedVid: String
) : Function1<PreLogin, Unit> {
    override fun invoke(it: PreLogin) {
        if (!it.response.result.isSuccess) {
            AuthImpl.onInitializeFinish(
                ResultAPI(
                    ResultAPI.UNDEFINED,
                    ResultAPI.Code.AuthNetworkErrorProcessLoginType,
                    ""
                ), null
            )
            return
        }

        // network 를 통해 받은 정보로 계정 로그인 가능 여부 판단
        var isAuthorized = localIsAuthorized
        var loginType = Auth.LoginType.GUEST
        // Only a successful response with non-blank vid, platform and uid counts as an account;
        // for example, an empty uid keeps GUEST and the local flag.
        if (it.response.isSuccess &&
            it.response.vid.isNotBlank() &&
            it.response.platform.isNotBlank() &&
            it.response.uid.isNotBlank()
        ) {
            isAuthorized = true
            loginType = Auth.LoginType.ACCOUNT
            // The authorized flag is written to the properties so it is persisted, not just set in
            // memory.
            Property.INSTANCE.setValue(AuthKeys.IS_AUTHORIZED, "true")
            Property.INSTANCE.writeProperties()
        }
        val result = Auth.AuthInitResult(isAuthorized, loginType, did, isPGSLogin, playerName, playerId)
        AuthImpl.onInitializeFinish(result, cachedVid)
    }
}
