package com.galvivo.authv4

/** The Property keys of sign-in (v4). Only those the promotion area's files use so far. */
object AuthV4Keys {
    val DID = "authv4.did"
}
