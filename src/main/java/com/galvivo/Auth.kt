package com.galvivo

/**
 * Sign-in (v1). Only what the foundation's files use so far; the auth area writes the rest.
 */
object Auth {
    val TAG = "Auth"
}
