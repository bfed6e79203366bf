package com.galvivo

import com.galvivo.auth.AuthImpl
import com.galvivo.standalone.HiveLifecycle
import org.json.JSONObject

/**
 * Sign-in (v1): the account, login and maintenance types, the listeners its calls report through, and the calls
 * other modules make (they go on to [AuthImpl]).
 */
object Auth {
    val TAG = "Auth"

    /** Signs in with type (see AuthImpl.login). */
    fun login(loginType: LoginType, listener: AuthLoginListener?) {
        AuthImpl.login(loginType, listener)
    }

    /** The signed-in account (v1 or v4). */
    fun getAccount(): HiveLifecycle.HiveAccount = HiveLifecycle.getAccount()

    /** How a login went, or is to go: value is what the v1 JSON carries. */
    enum class LoginType(val value: String) {
        GUEST("GUEST"), ACCOUNT("ACCOUNT"), SELECT("SELECT"), AUTO("AUTO")
    }

    /** A v1 account: its vid, Hive uid (accounts only), device id and session key. */
    class Account(val vid: String?, val uid: String?, val did: String?, val sessionKey: String?) {
        fun toJSON(): JSONObject = JSONObject().put("vid", vid).put("uid", uid).put("did", did).put("sessionKey", sessionKey)

        override fun toString() = "Account(vid=$vid, uid=$uid, did=$did)"
    }

    /** What initialize found: the device id, and with a login check whether an account session can sign in by itself. */
    class AuthInitResult(
        val isAuthorized: Boolean,
        val loginType: LoginType?,
        val did: String?,
        val isPGSLogin: Boolean,
        val playerName: String?,
        val playerId: String?
    ) {
        constructor(did: String?) : this(false, null, did, false, null, null)

        override fun toString() = "AuthInitResult(isAuthorized=$isAuthorized, loginType=$loginType, did=$did)"
    }

    /** What a maintenance or blacklist button does; value is the server's action number, larger is stronger. */
    enum class AuthMaintenanceActionType(private val value: Int, private val stringValue: String) {
        UNDEFINED(0, ""), OPEN_URL(1, "open_url"), EXIT(2, "exit"), DONE(3, "done"), TIMEOVER(4, "timeover");

        fun getValue(): Int = value

        fun getStringValue(): String = stringValue

        companion object {
            fun findValue(value: Int): AuthMaintenanceActionType? = values().firstOrNull { it.value == value }
        }
    }

    /** An extra button of a maintenance notice. */
    class AuthMaintenanceExtraButton(val action: AuthMaintenanceActionType?, val url: String, val button: String) {
        override fun toString() = "AuthMaintenanceExtraButton(action=$action, url=$url, button=$button)"
    }

    /** A maintenance notice (or a blacklist notice, see AuthImpl.AuthMaintenanceInfoInternal); originResponse is the server's whole answer. */
    open class AuthMaintenanceInfo @JvmOverloads constructor(
        val title: String,
        val message: String,
        val button: String,
        val action: AuthMaintenanceActionType?,
        val url: String,
        val remainingTime: Int,
        val exButtons: List<AuthMaintenanceExtraButton>? = null,
        val originResponse: String? = null,
    ) {
        open val customerButton: String = ""
        open val customerLink: String = ""

        fun toJSON(): JSONObject = JSONObject().put("title", title).put("message", message).put("button", button)
            .put("action", action?.getValue()).put("url", url).put("remainingTime", remainingTime)
            .put("originResponse", originResponse)

        override fun toString() = "AuthMaintenanceInfo(title=$title, message=$message, button=$button, action=$action, url=$url, " +
                "remainingTime=$remainingTime, exButtons=$exButtons)"
    }

    interface AuthInitializeListener {
        fun onAuthInitialize(result: ResultAPI, authInitResult: AuthInitResult?)
    }

    interface AuthLoginListener {
        fun onAuthLogin(result: ResultAPI, loginType: LoginType?, currentAccount: Account?, usedAccount: Account?)
    }

    interface AuthLogoutListener {
        fun onAuthLogout(result: ResultAPI)
    }

    interface AuthMaintenanceListener {
        fun onAuthMaintenance(result: ResultAPI, authMaintenanceInfo: AuthMaintenanceInfo?)
    }

    interface AuthShowTermsListener {
        fun onAuthShowTerms(result: ResultAPI)
    }

    interface AuthAdultConfirmListener {
        fun onAuthAdultConfirm(result: ResultAPI)
    }
}
