/*
 * Runs inside a host activity's lifecycle to show a web view dialog where the user picks which
 * player to keep after a provider sign-in conflict. It then either reports the outcome through
 * AuthV4Impl.onSignInFinish or passes the chosen player id to AuthV4Impl.selectConflict. onCreate
 * builds and shows the dialog. The dialog listener reads the action query parameter of the closing
 * scheme and then finishes the activity. The dialog field is shared by onCreate and onDestroy, so
 * onCreate must run first.
 */
package com.galvivo.authv4

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.AuthV4
import com.galvivo.AuthV4.TAG
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.ui.OnActivityLifecycle

/**
 * conflictProviderType names the provider to log out when the user backs out, fApiName labels the
 * logs and results, and listener receives the sign-in result or is passed on to selectConflict.
 */
internal class ConflictSelectionLifecycle(
    private val postData: String,
    private val conflictProviderType: AuthV4.ProviderType,
    private val fApiName: String,
    private val listener: AuthV4.AuthV4SignInListener
) : OnActivityLifecycle() {
    /**
     * Assigned only in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog: AuthV4WebViewDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        dialog = AuthV4WebViewDialog(
            activity, UrlManager.AuthV4.viewSelectIdp, postData,
            "hive", "selectidp",
            AuthV4WebViewDialog.CloseButtonType.TYPE_X,
            object : AuthV4WebViewDialog.AuthV4WebViewDialogListener{

                override fun onReceivedError(errorCode: Int, description: String?, failingURL: String?) {
                    // The full message, including the failing URL, goes to dL and into the result,
                    // while the dR line leaves out the URL.
                    val rlo = "[selectLogin] webView Error : errorCode : $errorCode decsription : $description failingURL : $failingURL"
                    LoggerImpl.dL(TAG, rlo)
                    LoggerImpl.dR(TAG, "[selectLogin] webView Error : errorCode : $errorCode decsription : $description")
                    val result = ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.AuthV4WebviewDialogError, rlo)
                    LoggerImpl.apiCallbackLog(TAG, fApiName, result.toString())
                    // A page load error is reported as a NETWORK failure and closes the host
                    // activity without waiting for user input.
                    AuthV4Impl.onSignInFinish(result, null, fApiName, listener)
                    activity.finish()
                }

                override fun onWebViewFinish(scheme: String?) {
                    LoggerImpl.d(TAG, "selectLogin scheme: $scheme")

                    // A null or blank scheme is treated as a cancel. The conflicting provider is
                    // logged out first, and the cancel result is delivered only from the logout
                    // callback, after recentConflictPlayerInfo is cleared.
                    if(scheme.isNullOrBlank()) {
                        val provider = AuthV4ProviderAdapter.getInstance(conflictProviderType)
                        // An unknown provider type ends with INVALID_PARAM, and the return here
                        // skips activity.finish() below.
                        if(provider == null) {
                            val errorMessage = "[selectLogin] this provider type is invalid. : $conflictProviderType"
                            LoggerImpl.w(TAG, errorMessage)
                            val result = ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, errorMessage)
                            AuthV4Impl.onSignInFinish(result, null, fApiName, listener)
                            return
                        } else {
                            provider.logout(object : AuthV4ProviderAdapter.ProviderLogoutListener {
                                override fun onProviderLogoutListener(resultAPI: ResultAPI) {
                                    LoggerImpl.w(TAG, "$conflictProviderType logout: $resultAPI")
                                    AuthV4Impl.recentConflictPlayerInfo = null
                                    val rlo = "[selectLogin] webView scheme is empty"
                                    LoggerImpl.w(TAG, rlo)
                                    val result = ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4CancelDialog, rlo)
                                    AuthV4Impl.onSignInFinish(result, null, fApiName, listener)
                                }
                            })
                        }
                    } else {
                        try {
                            // Example: a scheme whose query is action=success&playerid=42 leads to
                            // selectConflict(42L, listener). With playerid=abc, toLong throws
                            // NumberFormatException, and the catch below turns that into
                            // AuthV4InvalidSigninSelection.
                            val uri = Uri.parse(scheme)
                            val action = uri.getQueryParameter("action")
                            when {
                                action == "success" -> {
                                    val selectedPlayerId = uri.getQueryParameter("playerid")
                                        ?: throw Exception("select player id is empty.")
                                    AuthV4Impl.inProgressSign = false
                                    AuthV4Impl.selectConflict(selectedPlayerId.toLong(), listener)
                                }
                                action == "cancel" -> {
                                    val provider = AuthV4ProviderAdapter.getInstance(conflictProviderType)
                                    if(provider == null) {
                                        val errorMessage = "[selectLogin] this provider type is invalid. : $conflictProviderType"
                                        LoggerImpl.w(TAG, errorMessage)
                                        val result = ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.AuthV4InvalidProviderType, errorMessage)
                                        AuthV4Impl.onSignInFinish(result, null, fApiName, listener)
                                        return
                                    } else {
                                        // The cancel action also logs the provider out, but the
                                        // outcome goes to a ProviderLogoutCallback wrapping a
                                        // ConflictSelectionOnCreate selection instead of a cancel
                                        // result built here.
                                        provider.logout(ProviderLogoutCallback(ConflictSelectionOnCreate(ConflictSelectionOnCreate.Selection(conflictProviderType, fApiName, listener))))
                                    }
                                }
                                else -> {
                                    // Any other action, including a null one when the parameter is
                                    // missing, is reported as RESPONSE_FAIL.
                                    val errorMessage = "[selectLogin] webView scheme (action) parse error: $action"
                                    LoggerImpl.w(TAG, errorMessage)
                                    val result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4InvalidSigninSelection, errorMessage)
                                    AuthV4Impl.onSignInFinish(result, null, fApiName, listener)
                                }
                            }
                        } catch (e: Exception) {
                            /*
                             * 1. player id 파싱 에러
                             * 2. success : playerid 비어있는 경우 에러
                             * 3. webview scheme parse error
                             */
                            val errorMessage = "[selectLogin] webView scheme parse error: $scheme"
                            LoggerImpl.w(TAG, errorMessage)
                            val result = ResultAPI(
                                ResultAPI.RESPONSE_FAIL,
                                ResultAPI.Code.AuthV4InvalidSigninSelection, errorMessage
                            )
                            AuthV4Impl.onSignInFinish(result, null, fApiName, listener)
                        }
                    }

                    // Reached on every path except the two early returns for an invalid provider.
                    // In the blank and cancel cases, finish is called as soon as logout() returns,
                    // whether or not its listener has fired yet.
                    activity.finish()
                }
            }
        )

        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // The dialog is dismissed here only when isCalledFinish() is false, and super.onDestroy
        // runs afterwards in both cases.
        if(!isCalledFinish()) {
            dialog.dismiss()
        }

        super.onDestroy(activity)
    }
}
