package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.standalone.HiveLifecycle

/**
 * Sign-in (v4) hub. Only what the foundation's files use so far; the authv4 area writes the rest.
 */
object AuthV4Impl {
    class AccountV4 : HiveLifecycle.HiveAccount() {
        init {
            vidType = "v4"
        }
    }

    @get:JvmName("isSetupValue")
    var isSetup = false

    fun isSetup(): Boolean = isSetup

    @get:JvmName("accountV4Value")
    val accountV4 = AccountV4()

    fun getAccountV4(): AccountV4 = accountV4

    /** The inquiry (customer service) page needs sign-in v4 set up; until it is, the callback is told so. */
    fun showInquiry(callback: AuthV4.InquiryShowCallback) {
        callback.onInquiryShow(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.AuthV4NotInitialized, "AuthV4 is not set up"))
    }

    /** Forgets the in-memory sign-in state (the game exits without finishing). */
    internal fun memoryReset() {
        isSetup = false
        accountV4.reset()
        accountV4.vidType = "v4"
    }
}
