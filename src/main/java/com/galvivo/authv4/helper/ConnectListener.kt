/*
 * Hands each connect outcome, result and player, to AuthV4HelperImpl's connect result handling.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

class ConnectListener: AuthV4.Helper.AuthV4HelperListener {
    override fun onAuthV4Helper(result: ResultAPI, playerInfo: AuthV4.PlayerInfo?) {
        AuthV4HelperImpl.connectResult(result, playerInfo)
    }
}
