package com.galvivo.auth

import com.galvivo.Auth

/** Sign-in (v1): whether it was initialized (sign-in v4 and v1 exclude each other) and its blacklist notice. */
object AuthImpl {
    private var initialized = false

    fun isInitialize(): Boolean = initialized

    /** Whether the notice popup is shown when the game starts (the "showNotice" setting). */
    private var showsNoticePopup = true

    fun setShowsNoticePopup(show: Boolean) {
        showsNoticePopup = show
    }

    internal fun memoryReset() {
        initialized = false
    }

    /** A maintenance notice with the blacklist's extras (html message, customer button). */
    class AuthMaintenanceInfoInternal(
        title: String,
        message: String,
        private val htmlMessage: String,
        button: String,
        action: Auth.AuthMaintenanceActionType,
        url: String,
        remainingTime: Int,
        override val customerButton: String,
        override val customerLink: String,
    ) : Auth.AuthMaintenanceInfo(title, message, button, action, url, remainingTime) {
        enum class AuthMaintenanceDialogType { DEFAULT, BLACKLIST }

        fun getHtmlMessage(): String = htmlMessage

        fun getDialogType(): AuthMaintenanceDialogType = AuthMaintenanceDialogType.BLACKLIST
    }
}
