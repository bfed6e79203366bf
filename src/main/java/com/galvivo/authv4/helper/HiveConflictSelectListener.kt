/*
 * Passes the result and player info of a conflict selection unchanged to the wrapped helper
 * listener.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class HiveConflictSelectListener constructor(private val listener: AuthV4.Helper.AuthV4HelperListener):
    AuthV4.Helper.AuthV4HelperListener {

    override fun onAuthV4Helper(selectResult: ResultAPI, info: AuthV4.PlayerInfo?) {
        listener.onAuthV4Helper(selectResult, info)
    }
}
