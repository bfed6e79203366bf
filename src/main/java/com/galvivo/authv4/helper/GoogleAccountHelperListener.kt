/*
 * Forwards each result and player unchanged to the wrapped helper listener; the Google account
 * check listeners pass it on.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

class GoogleAccountHelperListener(private val listener:AuthV4.Helper.AuthV4HelperListener): AuthV4.Helper.AuthV4HelperListener {
    override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
        listener.onAuthV4Helper(result, playerInfo)
    }
}
