/*
 * Handles the gamer-ID dialog's result: on success it signs in with the provider, token, API name
 * and listener reachable through the lifecycle, plus the chosen player; otherwise it ends sign-in
 * with the error.
 */
package com.galvivo.authv4

import android.app.Activity

import com.galvivo.ResultAPI

class GamerIdDismissListener(private val lifecycle: GamerIdLifecycle, private val activity: Activity) : AuthV4GamerIdDialog.DismissListener {
    override fun onDismiss(resultAPI: ResultAPI, player: String) {
        val internalResultAPI = ResultAPI(resultAPI.errorCode, resultAPI.code, resultAPI.message)
        if (resultAPI.isSuccess()) {
            AuthV4Impl.internalSignInProvider(
                lifecycle.outer.provider,
                lifecycle.providerUserToken,
                lifecycle.outer.fApiName,
                player,
                lifecycle.outer.listener)
        } else {
            AuthV4Impl.onSignInFinish(internalResultAPI, null, lifecycle.outer.fApiName, lifecycle.outer.listener)
        }
        // Runs in both branches, closing the hosting activity once the result has been handed on.
        activity.finish()
    }
}
