/*
 * Runs a web sign-in screen inside a host activity. In onCreate it shows a web view dialog loaded
 * with the post data, and the dialog's callbacks decide how sign-in ends. A load error or an empty
 * scheme ends sign-in with a network or cancel result. A scheme that names a known provider starts
 * a provider sign-in instead. Both callbacks close the activity, and onDestroy dismisses the
 * dialog when finish was not called.
 */
package com.galvivo.authv4

import android.app.Activity
import android.net.Uri
import android.os.Bundle

import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.OnActivityLifecycle

class SignInLifecycle(private val postData: String, private val fApiName: String, private val listener: AuthV4.AuthV4SignInListener) : OnActivityLifecycle() {
    /**
     * Set only in onCreate; onDestroy reads it, so onDestroy must not run before onCreate.
     */
    lateinit var dialog: AuthV4WebViewDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // This local name hides the constructor listener, so the callbacks below reach the
        // caller's listener through this@SignInLifecycle.
        val listener = object : AuthV4WebViewDialog.AuthV4WebViewDialogListener {
            override fun onReceivedError(errorCode: Int, description: String?, failingURL: String?) {
                val error = "[showSignIn] webView Error : errorCode : $errorCode decsription : $description failingURL : $failingURL"
                LoggerImpl.dL(AuthV4.TAG, error)
                LoggerImpl.dR(AuthV4.TAG, "[showSignIn] webView Error : errorCode : $errorCode decsription : $description")
                val resultApi = ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.AuthV4WebviewDialogError, error)
                LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
                AuthV4Impl.onSignInFinish(resultApi, null, fApiName, this@SignInLifecycle.listener)
                activity.finish()
            }

            override fun onWebViewFinish(scheme: String?) {
                LoggerImpl.d(AuthV4.TAG, "showSignIn scheme: $scheme")
                if (scheme.isNullOrBlank()) {
                    val error = "[showSignIn] webView select error (canceled)"
                    LoggerImpl.w(AuthV4.TAG, error)
                    val resultAPI = ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4CancelDialog, error)
                    AuthV4Impl.onSignInFinish(resultAPI, null, fApiName, this@SignInLifecycle.listener)
                } else {
                    try {
                        val uri = Uri.parse(scheme)
                        // A missing idp parameter, or a value that getProviderType cannot map, is
                        // thrown and reported by the catch as an unsupported provider type.
                        val idp = uri.getQueryParameter("idp") ?: throw Exception("idp is null")
                        val providerType = AuthV4.ProviderType.getProviderType(idp)
                        LoggerImpl.d(AuthV4.TAG, "showSignIn providerType: $providerType")
                        if (providerType == null) throw Exception("provider type is null") else {
                            // The flag is cleared before signIn is called. signIn gets the
                            // caller's listener, so the final result goes there and not through
                            // this class.
                            AuthV4Impl.inProgressSign = false
                            AuthV4Impl.signIn(providerType, this@SignInLifecycle.listener)
                        }
                    } catch (e: Exception) {
                        val error = "[showSignIn] webView scheme parse error: $scheme Exception: $e"
                        LoggerImpl.w(AuthV4.TAG, error)
                        val resultAPI = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4NotSupportedProviderType, error)
                        AuthV4Impl.onSignInFinish(resultAPI, null, fApiName, this@SignInLifecycle.listener)
                    }
                }
                // Runs after both the cancel branch and the parse branch, so the activity closes
                // however the scheme was handled.
                activity.finish()
            }
        }
        dialog = AuthV4WebViewDialog(activity, UrlManager.AuthV4.viewIdp, postData, "hive", "signin", AuthV4WebViewDialog.CloseButtonType.TYPE_X, listener)
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        if (!isCalledFinish()) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }
}
