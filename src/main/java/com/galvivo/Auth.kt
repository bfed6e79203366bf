package com.galvivo

import com.galvivo.standalone.HiveLifecycle

/**
 * Sign-in (v1). Only what the foundation's files use so far; the auth area writes the rest.
 */
object Auth {
    val TAG = "Auth"

    /** The signed-in account. */
    fun getAccount(): HiveLifecycle.HiveAccount = HiveLifecycle.getAccount()
}
