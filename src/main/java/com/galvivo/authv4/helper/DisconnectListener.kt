/*
 * Turns a disconnect callback into a helper callback, reporting the result with no player info.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

class DisconnectListener(private val listener: AuthV4.Helper.AuthV4HelperListener): AuthV4.AuthV4DisconnectListener{

    override fun onAuthV4Disconnect(result: ResultAPI) {
        listener.onAuthV4Helper(result, null)
    }
}
