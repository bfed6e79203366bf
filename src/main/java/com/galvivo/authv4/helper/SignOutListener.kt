/*
 * Reports a sign-out result to the helper listener with no player info.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class SignOutListener constructor(
        private val listener: AuthV4.Helper.AuthV4HelperListener
) : AuthV4.AuthV4SignOutListener {

    override fun onAuthV4SignOut(result: ResultAPI) {
        this.listener.onAuthV4Helper(result, null)
    }
}
