/*
 * Runs after the gamer-ID check: on success it either opens a UI activity hosting the gamer-ID web
 * dialog or signs in directly, and on failure it ends sign-in with the error. GamerIdLifecycle and
 * its dismiss listener reach provider, fApiName and listener through this object.
 */
package com.galvivo.authv4

import android.content.Intent

import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.ui.HiveUiActivity

class ProcessGamerIdCallback(val provider: AuthV4ProviderAdapter, val fApiName: String, val listener: AuthV4.AuthV4SignInListener)
    : (ResultAPI, Boolean, String, String) -> Unit {
    override operator fun invoke(resultAPI: ResultAPI, hasPlayerIdWebview: Boolean, signature: String, url: String) {
        if (resultAPI.isSuccess()) {
            if (hasPlayerIdWebview) {
                val intent = Intent().apply {
                    putExtra("hive_ui_clear_background", true)
                }
                val lifecycle = GamerIdLifecycle(this, signature, url)
                HiveUiActivity.launch(HiveActivity.getRecentActivity(), intent, lifecycle)
            } else {
                // Without a web view, sign-in goes ahead with an empty player string, and with an
                // empty token when the provider has none.
                AuthV4Impl.internalSignInProvider(provider, provider.userToken ?: "", fApiName, "", listener)
            }
        } else {
            AuthV4Impl.onSignInFinish(resultAPI, null, fApiName, listener)
        }
    }
}
