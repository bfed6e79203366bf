package com.galvivo.auth

/** The Property keys of sign-in (v1) that others read. */
object AuthKeys {
    val DID = "auth.did"
    val INSTALL_REFERRER = "auth.referrer"
}
