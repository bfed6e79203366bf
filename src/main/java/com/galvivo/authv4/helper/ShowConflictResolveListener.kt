/*
 * Forwards the resolve result and player info to the listener held by its owner's owner.
 */
package com.galvivo.authv4.helper

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class ShowConflictResolveListener constructor(
        private val owner:ShowConflictOnCreateListener
) : AuthV4.Helper.AuthV4HelperListener {

    override fun onAuthV4Helper(resolveResult: ResultAPI, info: AuthV4.PlayerInfo?) {
        owner.owner.listener.onAuthV4Helper(resolveResult, info)
    }
}
