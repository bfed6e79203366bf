package com.galvivo

/**
 * Sign-in (v1): the maintenance types its notices share with sign-in v4's dialogs, and the adult confirmation listener.
 */
object Auth {
    val TAG = "Auth"

    /** What a maintenance button does; value orders them, larger is stronger. */
    enum class AuthMaintenanceActionType(private val value: Int) {
        UNDEFINED(0), OPEN_URL(1), EXIT(2), DONE(3), TIMEOVER(4);

        fun getValue(): Int = value
    }

    class AuthMaintenanceExtraButton(val action: AuthMaintenanceActionType?, val url: String, val button: String)

    open class AuthMaintenanceInfo(
        val title: String,
        val message: String,
        val button: String,
        val action: AuthMaintenanceActionType?,
        val url: String,
        val remainingTime: Int,
        val exButtons: List<AuthMaintenanceExtraButton>? = null,
    ) {
        open val customerButton: String = ""
        open val customerLink: String = ""
    }

    interface AuthAdultConfirmListener {
        fun onAuthAdultConfirm(result: ResultAPI)
    }
}
