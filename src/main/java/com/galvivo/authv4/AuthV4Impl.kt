package com.galvivo.authv4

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
}
