package com.galvivo

import org.json.JSONObject

/**
 * Sign-in (v1). Only what the foundation's and the promotion area's files use so far; the auth area writes the rest.
 */
object Auth {
    val TAG = "Auth"

    enum class LoginType { GUEST, ACCOUNT, SELECT, AUTO }

    class Account(val vid: String?, val uid: String?, val did: String?, val sessionKey: String?) {
        fun toJSON(): JSONObject = JSONObject().put("vid", vid).put("uid", uid).put("did", did).put("sessionKey", sessionKey)
    }

    interface AuthLoginListener {
        fun onAuthLogin(result: ResultAPI, loginType: LoginType?, currentAccount: Account?, usedAccount: Account?)
    }

    /** Sign-in v1 is not started here (the auth area brings it): the listener is told it is not initialized. */
    fun login(loginType: LoginType, listener: AuthLoginListener) {
        listener.onAuthLogin(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.CommonUnknown, "Auth is not initialized"), loginType, null, null)
    }
}
