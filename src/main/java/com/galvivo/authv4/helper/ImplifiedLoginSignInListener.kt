/*
 * Handles the result of an implified sign-in. A failure falls back to explicit login, and a
 * success is recorded as a persisted flag before the result is passed on.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.authv4.AuthV4Keys
import com.galvivo.base.Property

internal class ImplifiedLoginSignInListener constructor(

) : AuthV4.AuthV4SignInListener {

    override fun onAuthV4SignIn(result: ResultAPI, info: AuthV4.PlayerInfo?) {

        if (result.isFailure) {
            AuthV4HelperImpl.explicitLogin()
        } else {
            // The flag is written to storage before the result is passed on, so it is already
            // saved when later code runs.
            Property.INSTANCE.setValue(AuthV4Keys.IMPLIFIED_SIGNED_IN_EVER, "true")

            Property.INSTANCE.writeProperties()

            AuthV4HelperImpl.signInResult(result, info)
        }
    }
}
