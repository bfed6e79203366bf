/*
 * Hands each explicit sign-in result and player to AuthV4HelperImpl's sign-in result handling.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

class ExplicitLoginListener: AuthV4.AuthV4SignInListener {
    override fun onAuthV4SignIn(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
        AuthV4HelperImpl.signInResult(result, playerInfo)
    }
}
