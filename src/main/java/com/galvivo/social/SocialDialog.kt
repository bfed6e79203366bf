/*
 * Hosts a full-screen web view for the social web pages and turns links that the page opens into
 * native actions. When the dialog is shown, it posts its start URL together with account, cookie
 * and language data. Links in the "c2shub" scheme are dispatched by host and path to handlers that
 * store login or guest session values, disconnect or query social services, take pictures or
 * launch other apps. The picture and social handlers answer the page by loading a javascript: URL
 * that calls a window['native'] function. Login, guest and logout handlers keep their parameters
 * in closeParam, and dismiss reports that object, or a cancel result, to closeHandler before the
 * dialog really closes. The window stays hidden from onCreate until either show (when shouldShow
 * is true) or the first finished page reveals it.
 */
package com.galvivo.social

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView

import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.put
import com.prilerex.hiveprotocol.UrlManager
import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.SocialFacebook
import com.galvivo.SocialGoogle
import com.galvivo.SocialHive
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.push.PushImpl
import com.galvivo.service.R
import com.galvivo.ui.HiveWebView
import com.galvivo.ui.HiveWebViewClient
import com.galvivo.ui.Resource
import com.galvivo.ui.Scheme
import com.galvivo.ui.effect.ColorAnimation
import com.galvivo.ui.effect.setTouchEffect
import com.galvivo.userengagement.UserEngagementEvent

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * The start URL is not stored in a field; only the show listener set in init captures it. With
 * shouldShow true the window appears as soon as the dialog is shown. With false it waits for the
 * first finished page, and a load error closes the dialog. closeHandler may be null, in which case
 * dismiss just closes.
 */
@SuppressLint("NewApi")
internal class SocialDialog @SuppressLint("NewApi") constructor(
    val activity: Activity,
    url: String,
    private val shouldShow: Boolean,
    private val closeHandler: SocialHive.ShowHiveDialogDataListener?
) : Dialog(activity, android.R.style.Theme_Black_NoTitleBar) {

    /**
     * All lateinit views and animations are bound in onCreate. Any method that touches them, such
     * as loadUrl or dismiss, throws if it runs before the first show has created the dialog.
     */
    private lateinit var topLayout: RelativeLayout
    private lateinit var spinner: ProgressBar
    private lateinit var webView: HiveWebView
    private lateinit var hiveLogo: ImageView
    private lateinit var closeButton: ImageView
    private lateinit var closeButtonText: TextView
    /**
     * Set by the login, guest bind, guest candidate_uid and logout handlers. dismiss reads its
     * error_code to choose success or failure, and a null value is reported as a user cancel.
     */
    private var closeParam: JSONObject? = null
    private lateinit var closeButtonTextAnimation: ColorAnimation
    private lateinit var closeButtonAnimation: ColorAnimation
    /**
     * Replaced in onCreate by the activity's requested orientation. It is put back when a page
     * other than the chatbot starts while portrait is forced.
     */
    private var originOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
    /**
     * Set by the first dismiss and never cleared. Later dismiss calls return at once, and
     * showWebView no longer reveals the window.
     */
    private var isDismissing = false
    /** WebView debugging is on only in debuggable builds. */
    private val isDebuggable get() = (activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    /**
     * Only the secondary constructor sets this, and only for the inquiry URL; loadUrlCI adds it to
     * the posted body as a chatbot action.
     */
    private var chatbotJsonString: String? = null

    companion object {
        private const val REQUEST_PERMISSIONS = 583286
        private const val CLOSE_BUTTON = 1108829
        private const val NATIVE_BAR = 1109826
        val HUB_E_SUCCESS = 0
        /**
         * Sent to the page as error_code for every service name a social handler doesn't cover,
         * and for a failed or ambiguous profile lookup.
         */
        val HUB_E_SOCIAL_NOTSUP = -101

        /**
         * Builds, but doesn't show, a login dialog with shouldShow false. After the caller's show,
         * the window appears only when the first page finishes, and a load error dismisses it. The
         * listener later gets the login parameters or a cancel.
         */
        fun loginHive(
            activity: Activity,
            listener: SocialHive.ShowHiveDialogDataListener
        ): SocialDialog {
            val url = UrlManager.SocialWeb.login
            LoggerImpl.i("SOCIAL_URL_TEST", url)
            return SocialDialog(activity, url, false, listener)
        }

        /**
         * Same as loginHive but with the logout page, so handleLogoutScheme's parameters become
         * the reported result.
         */
        fun logoutHive(
            activity: Activity,
            listener: SocialHive.ShowHiveDialogDataListener
        ): SocialDialog {
            val url = UrlManager.SocialWeb.logout
            LoggerImpl.i("SOCIAL_URL_TEST", url)
            return SocialDialog(activity, url, false, listener)
        }
    }

    /**
     * Delegates first, so init has already registered the show listener. This works because the
     * URL, and with it chatbotJsonString, is read only when the dialog is shown. additionalInfo is
     * dropped for any URL other than the inquiry page.
     */
    constructor(
        activity: Activity,
        url: String,
        additionalInfo: String,
        shouldShow: Boolean,
        closeHandler: SocialHive.ShowHiveDialogDataListener?
    ) : this(activity, url, shouldShow, closeHandler) {
        if (url == UrlManager.CustomerCenter.inquiry) {
            chatbotJsonString = additionalInfo
        }
    }

    /**
     * Loading waits for the show event because onCreate, which binds webView, runs during the
     * first show; loading from init would touch an unbound lateinit field. Every later show of the
     * same instance posts the start URL again.
     */
    init {
        setOnShowListener(DialogInterface.OnShowListener {
            loadUrlCI(url)
        })
    }

    /**
     * True only if the package has a launch intent and that intent resolves to at least one
     * activity matching the default category; otherwise false.
     */
    private fun checkApplicationInstalled(packageName: String): Boolean {
        return activity.packageManager.run {
            val intent = getLaunchIntentForPackage(packageName)
            if (intent != null) {
                val flags = PackageManager.MATCH_DEFAULT_ONLY
                val list = queryIntentActivities(intent, flags)
                list.size > 0
            } else {
                false
            }
        }
    }

    /**
     * Shows the server's "servertoast" text, if any. A missing key gives null, which showToast
     * ignores, as it does blank text.
     */
    private fun checkServerToast(params: JSONObject) {
        params.optString("servertoast", null).run {
            showToast(this)
        }
    }

    /**
     * Opens this app's details page in system settings, and the blank check picks the general
     * settings screen instead. Assigning NEW_TASK replaces every other flag on the intent. A
     * failed start is only printed, and the page gets no reply either way.
     */
    private fun handleCallAppSetting() {
        val packageUri = Uri.parse("package:${activity.packageName}")
        var intent =
            if (packageUri.toString().isBlank())
                Intent(android.provider.Settings.ACTION_SETTINGS)
            else
                Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)

        intent = intent.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The params are only logged. No closeParam is set here, so unless an earlier login, guest or
     * logout link set it, closeHandler receives the cancel result.
     */
    private fun handleCloseScheme(params: JSONObject) {
        LoggerImpl.i("handleCloseScheme params=$params")
        dismiss()
    }

    /**
     * Defaults are source "gallery", long side 500, type "JPEG" and quality 100. Any other type
     * value starts nothing, and the page never gets a callback.
     */
    private fun handleGetPictureScheme(params: JSONObject) {

        LoggerImpl.i("handleGetPictureScheme [$params]")
        val resource = params.optString("type", "gallery")
        val maxLongSide = params.optInt("maxLongSize", 500)
        val outputFileType = params.optString("outputFileType", "JPEG")
        val quality = params.optInt("quality", 100)

        if (resource == "camera") {
            HivePicture.getPictureFromCamera(maxLongSide, outputFileType, quality, object :
                HivePicture.HivePictureResultListener {
                override fun onHivePictureResult(result: ResultAPI, s: String?) {
                    // The page's getPictureCallback receives the string from HivePicture on
                    // success, and an empty string on failure or when no string came back.
                    loadUrl("javascript:window['native'].getPictureCallback('${if (s != null && result.isSuccess()) s else ""}')")
                }
            })
        } else if (resource == "gallery") {
            HivePicture.getPictureFromGallery(maxLongSide, outputFileType, quality, object :
                HivePicture.HivePictureResultListener {
                override fun onHivePictureResult(result: ResultAPI, s: String?) {
                    loadUrl("javascript:window['native'].getPictureCallback('${if (s != null && result.isSuccess()) s else ""}')")
                }
            })
        }
    }

    /**
     * Stores params as closeParam first, so the result reported on dismiss depends on their
     * error_code. A redirect_uri keeps the dialog open and loads server + "/" + value;
     * redirect_uri=guest/next loads the server URL followed by "/guest/next". Without it, cookies
     * are synced and the dialog closes.
     */
    private fun handleGuestAcquireUidScheme(params: JSONObject) {

        LoggerImpl.i("handleGuestAcquireUidScheme [$params]")

        closeParam = params;

        // setWebContentsDebuggingEnabled is static and applies to every web view in the process,
        // not just this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebuggable)
        }

        params.optString("redirect_uri", null)?.run {

            val url = UrlManager.SocialWeb.server + "/" + this

            LoggerImpl.i("SOCIAL_URL_TEST", url)

            loadUrl(url)

        } ?: run {

            // Cookies are flushed to storage before closing, so the web session set by the page is
            // kept.
            CookieSyncManager.getInstance().sync()

            dismiss()
        }
    }

    /**
     * Binds a guest to the account that the page returns. It stores uid, did, session key and
     * peppermint, mirrors uid and session in AuthImpl, and empties the guest entries. It then
     * points the V4 account at the new uid, restarts push with it, flushes cookies and closes.
     * Unlike login there is no redirect_uri branch, so this handler always closes.
     */
    private fun handleGuestBindScheme(params: JSONObject) {

        LoggerImpl.i("handleGuestBindScheme [$params]")

        closeParam = params;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebuggable)
        }

        // optString without a fallback yields an empty string for a missing key, so absent fields
        // overwrite stored values with empty strings.
        val uid = params.optString("uid")
        val did = params.optString("did")
        val sessionKey = params.optString("sessionkey")
        val peppermint = params.optString("peppermint")

        Property.INSTANCE.setValue(SocialKeys.UID, uid)
        Property.INSTANCE.setValue(SocialKeys.UID_SESSION_TOKEN, sessionKey)
        Property.INSTANCE.setValue(SocialKeys.PEPPERMINT, peppermint)
        Property.INSTANCE.setValue(SocialKeys.DID, did)

        AuthImpl.peppermintCurrentUid = uid
        AuthImpl.peppermintCurrentSession = sessionKey

        // The guest entries are emptied once the bound account values are in place.
        Property.INSTANCE.setValue(SocialKeys.PEPPERMINT_GUEST_UID, "")
        Property.INSTANCE.setValue(SocialKeys.PEPPERMINT_GUEST, "")

        // The account's uid is changed before push initialization, so push registers with the
        // bound uid.
        val account = AuthV4Impl.getAccountV4()
        account.uid = uid

        PushImpl.initialize(PushImpl.senderIDsList, account)

        CookieSyncManager.getInstance().sync()

        dismiss()
    }

    private fun handleLaunchAppScheme(params: JSONObject) {
        LoggerImpl.i("handleLaunchAppScheme params=$params")

        params.optString("appid", null)?.run {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("${this}://")
                activity.startActivity(intent)
            } catch (activityNotFoundException: ActivityNotFoundException) {
                params.optString("downloadurl", null)?.run {
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(this)
                        activity.startActivity(intent)
                    } catch (activityNotFoundException: ActivityNotFoundException) {
                        showToast("Application does not exist.")
                    }
                }
            }
        }
    }

    /**
     * Returns true when the URL was handed to another activity, which stops the web view from
     * loading it, and false to let the web view load it. path and params are not read. Two checks
     * run in order: first an embedded target after "link/download?url=", then store or .apk links.
     */
    private fun handleLinkDownload(url: String, path: String, params: JSONObject): Boolean {
        val preURL1 = "m.publisher.example/r?c="
        val preURL2 = "m.platform.example/link/s"
        val preURL3 = "m.publisher.example/b?"
        var packageName = ""
        val installed = checkApplicationInstalled(packageName)

        // 링크가 있고 링크 다운로드 다른 예외 조건에 해당이 안되는 상태 상태 : 걸러낸 거 링크 다운로드
        url.indexOf("link/download?url=").run {

            if (this != -1) {
                val downloadIndex = 18 + this
                val downloadURL = url.substring(downloadIndex)
                val validateURL1 = downloadURL.contains(preURL1)
                val validateURL2 = downloadURL.contains(preURL2)
                val validateURL3 = downloadURL.contains(preURL3)
                // A target containing any of the three prefixes isn't opened here; control
                // continues to the store and .apk checks below.
                if (validateURL1 || validateURL2 || validateURL3) {
                } else {
                    LoggerImpl.i("handleLinkDownload shouldOverrideUrlLoading downloadURL=$downloadURL")
                    try {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.data = Uri.parse(downloadURL)
                        activity.startActivity(intent)
                        return true
                    } catch (activityNotFoundException: ActivityNotFoundException) {
                        // After the toast, control falls through to the store and .apk checks with
                        // the full URL.
                        showToast("URL does not exist.")
                    }
                }
            }
        }

        // 링크가 play store
        val playStoreIndex = url.indexOf("play.google.com/store/apps")
        // 링크가 apk
        val apkIndex = url.indexOf(".apk")
        // play store 링크거나 apk 링크거나
        return if (playStoreIndex != -1 || apkIndex != -1) {
            // Either marker anywhere in the URL, even in its query, sends the whole URL to an
            // external viewer. Returning false on failure lets the web view try to load it.
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
                true
            } catch (activityNotFoundException: ActivityNotFoundException) {
                showToast("GooglePlay does not exist.")
                false
            }
        } else {
            false
        }
    }

    /**
     * Follows the same flow as the guest candidate_uid handler, with login data. It shows any
     * server toast, stores uid, session key and peppermint, clears the guest entries, mirrors uid
     * and session in AuthImpl, then restarts push with the current account. Unlike guest bind, did
     * is not stored and the account's uid is not changed here.
     */
    @SuppressLint("NewApi")
    private fun handleLoginScheme(params: JSONObject) {

        LoggerImpl.i("handleLoginScheme [$params]")

        closeParam = params;

        checkServerToast(params)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(isDebuggable)
        }

        params.run {
            val uid = optString("uid")
            val sessionKey = optString("sessionkey")
            val peppermint = optString("peppermint")

            Property.INSTANCE.setValue(SocialKeys.UID, uid)
            Property.INSTANCE.setValue(SocialKeys.UID_SESSION_TOKEN, sessionKey)
            Property.INSTANCE.setValue(SocialKeys.PEPPERMINT, peppermint)

            Property.INSTANCE.setValue(SocialKeys.PEPPERMINT_GUEST_UID, "")
            Property.INSTANCE.setValue(SocialKeys.PEPPERMINT_GUEST, "")

            AuthImpl.peppermintCurrentUid = uid
            AuthImpl.peppermintCurrentSession = sessionKey

            // 로그 처리
            LoggerImpl.vL("SocialDialog handleLoginScheme, uid : $uid")
            // Only the uid is logged in clear; the session token and peppermint stay out of the
            // logs.
            LoggerImpl.vL("SocialDialog handleLoginScheme, sessionToken : <hidden>")
            LoggerImpl.vL("SocialDialog handleLoginScheme, peppermint : <hidden>")

            val account = AuthV4Impl.getAccountV4()
            PushImpl.initialize(PushImpl.senderIDsList, account)
        }

        // A redirect_uri keeps the dialog open for the next page. Otherwise cookies are synced and
        // the dialog closes with these params as the result.
        params.optString("redirect_uri", null)?.run {
            val url = UrlManager.SocialWeb.server + "/" + this
            LoggerImpl.i("SOCIAL_URL_TEST", url)
            loadUrl(url)
        } ?: run {
            CookieSyncManager.getInstance().sync()
            dismiss()
        }
    }

    /**
     * Empties the stored uid, session token and peppermint, disconnects the three social services
     * and closes, leaving the guest entries as they are. The SocialQQImpl disconnect result is
     * ignored, so closing doesn't wait for it.
     */
    private fun handleLogoutScheme(params: JSONObject) {
        LoggerImpl.i("handleLogoutScheme [$params]")

        closeParam = params;

        Property.INSTANCE.setValue(SocialKeys.UID, "")
        Property.INSTANCE.setValue(SocialKeys.UID_SESSION_TOKEN, "")
        Property.INSTANCE.setValue(SocialKeys.PEPPERMINT, "")

        SocialFacebookImpl.getInstance().disconnect()
        SocialGoogleImpl.getInstance().disconnect()
        SocialQQImpl.disconnect(object : SocialQQImpl.SocialQQListener {
            override fun onComplete(result: ResultAPI, response: JSONObject?) {
            }
        })

        dismiss()
    }

    /**
     * Opens the "url" parameter in whatever activity handles ACTION_VIEW for it. A missing handler
     * only shows a toast, and the page gets no reply.
     */
    private fun handleOpenBrowserScheme(params: JSONObject) {
        LoggerImpl.i("handleOpenBrowserScheme params=$params")

        val url = params.optString("url", null)

        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            activity.startActivity(intent)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            showToast("Browser does not exist.")
        }
    }

    /**
     * Sends the "body" parameter as sms_body to a messaging activity. A missing body gives an
     * empty message, and a missing handler gives a toast.
     */
    private fun handleSendSMSScheme(params: JSONObject) {
        LoggerImpl.i("handleSendSMSScheme params=$params")

        val body: String = params.optString("body")
        try {
            val i = Intent()
            i.action = Intent.ACTION_VIEW
            i.data = Uri.parse("smsto:")
            i.putExtra("sms_body", body)
            i.type = "vnd.android-dir/mms-sms"
            activity.startActivity(i)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            showToast("Application does not exist.")
        }
    }

    /**
     * Replies through socialIsAuthorizedResult. For "facebook" or "googleplus" the reply has
     * error_code 0 and is_authorized 1 when connected, 0 otherwise, for example
     * {"service":"facebook","type":"social/is_authorized","error_code":0,"is_authorized":1}. Any
     * other service gets HUB_E_SOCIAL_NOTSUP and no is_authorized key.
     */
    private fun handleSocialIsAuthorizedScheme(params: JSONObject) {
        LoggerImpl.i("handleSocialIsAuthorizedScheme [$params]")

        val json: JSONObject

        // Each branch evaluates to a javascript: URL built from its finished JSON, so exactly one
        // reply is loaded below.
        val value = if (params.optString("service") == "facebook") {

            json = JSONObject()
            try {
                json.put("service", "facebook")
                json.put("type", "social/is_authorized")
                json.put("error_code", 0)
                json.put("is_authorized", if (SocialFacebookImpl.getInstance().isConnected()) 1 else 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            "javascript:window['native'].socialIsAuthorizedResult(eval($json))"

        } else if (params.optString("service") == "googleplus") {

            json = JSONObject()
            try {
                json.put("service", "googleplus")
                json.put("type", "social/is_authorized")
                json.put("error_code", 0)
                json.put("is_authorized", if (SocialGoogleImpl.getInstance().isConnected()) 1 else 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            "javascript:window['native'].socialIsAuthorizedResult(eval($json))"

        } else {
            json = JSONObject()
            try {
                json.put("service", params.optString("service"))
                json.put("type", "social/is_authorized")
                json.put("error_code", HUB_E_SOCIAL_NOTSUP)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            "javascript:window['native'].socialIsAuthorizedResult(eval($json))"
        }

        loadUrl(value)
    }

    /**
     * Replies through socialLogoutResultCallback with error_code 0 for "facebook", "googleplus"
     * and "qq". result 1 means the service was connected and a disconnect was started; 0 means it
     * wasn't connected. Other services get HUB_E_SOCIAL_NOTSUP without a result key.
     */
    private fun handleSocialLogoutScheme(params: JSONObject) {
        LoggerImpl.i("handleSocialRequestUserTokenScheme [$params]")

        var json: JSONObject

        val value = if (params.optString("service") == "facebook") {

            json = JSONObject()
            try {
                json.put("service", "facebook")
                json.put("type", "social/logout")
                json.put("error_code", 0)
                if (SocialFacebookImpl.getInstance().isConnected()) {
                    SocialFacebookImpl.getInstance().disconnect()
                    json.put("result", 1)
                } else {
                    json.put("result", 0)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            "javascript:window['native'].socialLogoutResultCallback(eval($json))"

        } else if (params.optString("service") == "googleplus") {

            json = JSONObject()
            try {
                json.put("service", "googleplus")
                json.put("type", "social/logout")
                json.put("error_code", 0)
                if (SocialGoogleImpl.getInstance().isConnected()) {
                    SocialGoogleImpl.getInstance().disconnect()
                    json.put("result", 1)
                } else {
                    json.put("result", 0)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            "javascript:window['native'].socialLogoutResultCallback(eval($json))"

        } else if (params.optString("service") == "qq") {

            json = JSONObject()
            try {
                json.put("service", "qq")
                json.put("type", "social/logout")
                json.put("error_code", 0)
                // result 1 is written right after disconnect is called, and the listener is empty,
                // so the reply doesn't wait for the disconnect to complete.
                if (SocialQQImpl.isConnected()) {
                    SocialQQImpl.disconnect(object : SocialQQImpl.SocialQQListener {
                        override fun onComplete(result: ResultAPI, response: JSONObject?) {
                        }
                    })
                    json.put("result", 1)
                } else {
                    json.put("result", 0)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            "javascript:window['native'].socialLogoutResultCallback(eval($json))"

        } else {

            json = JSONObject()
            try {
                json.put("service", params.optString("service"))
                json.put("type", "social/logout")
                json.put("error_code", HUB_E_SOCIAL_NOTSUP)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            "javascript:window['native'].socialLogoutResultCallback(eval($json))"
        }

        loadUrl(value)
    }

    /**
     * Replies through putSocialFriendList at once, before any friend request finishes. "facebook"
     * and "googleplus" get error_code 0 while their getFriends listeners discard what they
     * receive, so the reply carries no friends. Other services get HUB_E_SOCIAL_NOTSUP without a
     * type key.
     */
    private fun handleSocialRequestFriendsScheme(params: JSONObject) {
        LoggerImpl.i("handleSocialRequestFriendsScheme [$params]")

        var json: JSONObject

        val value = if (params.optString("service") == "facebook") {

            json = JSONObject()
            try {
                json.put("service", "facebook")
                json.put("type", "social/request_friends")
                json.put("error_code", 0)
                SocialFacebookImpl.getInstance().getFriends(SocialFacebook.ProfileListener { _, _ -> })
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            "javascript:window['native'].putSocialFriendList(eval($json))"

        } else if (params.optString("service") == "googleplus") {

            json = JSONObject()
            try {
                json.put("service", "googleplus")
                json.put("type", "social/request_friends")
                json.put("error_code", 0)

                SocialGoogleImpl.getInstance().getFriends { _, _ -> }

            } catch (e: Exception) {
                e.printStackTrace()
            }
            "javascript:window['native'].putSocialFriendList(eval($json))"

        } else {
            json = JSONObject()
            try {
                json.put("service", params.optString("service"))
                json.put("error_code", HUB_E_SOCIAL_NOTSUP)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            "javascript:window['native'].putSocialFriendList(eval($json))"
        }

        loadUrl(value)
    }

    /**
     * Asks the service for the current user's profile and replies later, through
     * putSocialUserData, from its listener. An unsupported service is answered at once with
     * HUB_E_SOCIAL_NOTSUP.
     */
    private fun handleSocialRequestUserProfileScheme(params: JSONObject) {
        LoggerImpl.i("handleSocialRequestUserProfileScheme [$params]")

        if (params.optString("service") == "facebook") {

            val facebookProfileListener = object : SocialFacebook.ProfileListener {

                override fun onProfile(api: ResultAPI, list: List<SocialFacebook.ProfileFacebook>) {
                    val json = JSONObject()
                    try {
                        json.put("service", "facebook")
                        json.put("type", "social/request_user_profile")

                        // Success needs a successful call and exactly one profile; an empty list
                        // or two profiles give HUB_E_SOCIAL_NOTSUP. The "facebook" reply carries
                        // uid and email.
                        val res = if (api.isSuccess()) {
                            if (list.isNotEmpty() && list.size == 1) {
                                val p = list[0]
                                json.put("uid", p.uid)
                                json.put("email", p.email)
                                0
                            } else {
                                HUB_E_SOCIAL_NOTSUP
                            }
                        } else {
                            HUB_E_SOCIAL_NOTSUP
                        }

                        json.put("error_code", res)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val response = "javascript:window['native'].putSocialUserData(eval($json))"
                    LoggerImpl.iL("handleSocialRequestUserProfileScheme response[$response]")
                    LoggerImpl.iR("handleSocialRequestUserProfileScheme")
                    loadUrl(response)
                }
            }

            SocialFacebookImpl.getInstance().getMyProfile(facebookProfileListener)

        } else if (params.optString("service") == "googleplus") {

            val googlePlusProfileListener = object : SocialGoogle.SocialProfileGoogleListener {

                override fun onProfile(api: ResultAPI, list: ArrayList<SocialGoogle.ProfileGoogle>?) {
                    val json = JSONObject()
                    try {
                        json.put("service", "googleplus")
                        json.put("type", "social/request_user_profile")

                        // The same rule applies for "googleplus", where a null list also fails.
                        // This reply adds username and picture to uid and email.
                        val res = if (api.isSuccess()) {
                            if (list != null && list.isNotEmpty() && list.size == 1) {
                                val p = list[0]
                                json.put("uid", p.userId)
                                json.put("email", p.email)
                                json.put("username", p.displayName)
                                json.put("picture", p.profileImageUrl)
                                0
                            } else {
                                HUB_E_SOCIAL_NOTSUP
                            }
                        } else {
                            HUB_E_SOCIAL_NOTSUP
                        }

                        json.put("error_code", res)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    val response = "javascript:window['native'].putSocialUserData(eval($json))"
                    LoggerImpl.i("handleSocialRequestUserProfileScheme response[$response]")
                    loadUrl(response)
                }
            }

            SocialGoogleImpl.getInstance().getMyProfile(googlePlusProfileListener)

        } else {
            val json = JSONObject()
            try {
                json.put("service", params.optString("service"))
                json.put("type", "social/request_user_profile")
                json.put("error_code", HUB_E_SOCIAL_NOTSUP)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            loadUrl("javascript:window['native'].putSocialUserData(eval($json))")
        }
    }

    /**
     * Replies through putSocialUserToken. "facebook" first requests the profile, then sends the
     * current access token and application id on success, or error_code -9 on failure. "qq"
     * connects and copies token and openId from the response. Other services get
     * HUB_E_SOCIAL_NOTSUP right away.
     */
    private fun handleSocialRequestUserTokenScheme(params: JSONObject) {
        LoggerImpl.i("handleSocialRequestUserTokenScheme [$params]")

        if (params.optString("service") == "facebook") {
            LoggerImpl.i("SocialDialog handleSocialRequestUserTokenScheme, facebook")

            val facebookProfileListener = object : SocialFacebook.ProfileListener {

                override fun onProfile(api: ResultAPI, list: List<SocialFacebook.ProfileFacebook>) {
                    val json = JSONObject()
                    try {
                        json.put("service", "facebook")
                        json.put("type", "social/request_user_token")

                        if (api.isSuccess()) {
                            json.put("token", SocialFacebookImpl.getInstance().accessToken)
                            json.put("appid", SocialFacebookImpl.getInstance().applicationId)
                            json.put("error_code", 0)
                        } else {
                            json.put("error_code", -9)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    LoggerImpl.i("SocialDialog handleSocialRequestUserTokenScheme, call javascript with json(facebook)")
                    loadUrl("javascript:window['native'].putSocialUserToken(eval($json))")
                }
            }

            SocialFacebookImpl.getInstance().getMyProfile(facebookProfileListener)

        } else if (params.optString("service") == "qq") {

            SocialQQImpl.connect(object: SocialQQImpl.SocialQQListener{
                override fun onComplete(result: ResultAPI, response: JSONObject?) {
                    val json = JSONObject()
                    try{
                        json.put("service", "qq")
                        json.put("type", "social/request_user_token")

                        // On failure the "qq" reply holds only service and type, with no
                        // error_code. On success with a null response it holds error_code 0 and no
                        // token.
                        if (result.isSuccess()) {
                            response?.run {
                                json.put("token", optString("token"))
                                json.put("openId", optString("openId"))
                            }
                            json.put("error_code", 0)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    loadUrl("javascript:window['native'].putSocialUserToken(eval($json))")
                }
            })

        } else {

            val json = JSONObject()
            try {
                json.put("service", params.optString("service"))
                json.put("type", "social/request_user_token")
                json.put("error_code", HUB_E_SOCIAL_NOTSUP)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            loadUrl("javascript:window['native'].putSocialUserToken(eval($json))")
        }
    }

    /**
     * Calls Dialog's own dismiss, skipping the override. Only the block posted by dismiss uses it,
     * after closeHandler has been told.
     */
    private fun internalDismiss() {
        super.dismiss()
    }

    /**
     * Runs on the main looper. super.show triggers onCreate on the first show and then the show
     * listener that starts loading. With shouldShow the hidden window is revealed at once;
     * otherwise onPageFinished reveals it.
     */
    private fun internalShow() {
        super.show()

        if (shouldShow) {
            showWebView()
        }
    }

    /**
     * View.post queues the load on the UI thread, so listeners that answer on other threads, such
     * as picture or profile callbacks, can reply to the page through here. It requires onCreate to
     * have bound webView.
     */
    private fun loadUrl(url: String) {
        LoggerImpl.i("loadUrl [$url]")
        webView.post { webView.loadUrl(url) }
    }

    /**
     * Posts the URL with a JSON body instead of loading it plainly. The body holds the V4 account
     * vid and vid type, default cookie data from HiveGraph, the game language, an optional chatbot
     * action and the parameters UserEngagementEvent appends. The body is built inside the posted
     * block, so account values are read at load time. This method loads both the start URL and the
     * profile page.
     */
    private fun loadUrlCI(url: String) {
        LoggerImpl.i("loadUrl [$url]")
        webView.post {
            val params = JSONObject()

            params.put(HiveKeys.KEY_vid, AuthV4Impl.getAccountV4().vid)
            params.put(HiveKeys.KEY_vid_type, AuthV4Impl.getAccountV4().vidType)
            params.put(HiveKeys.KEY_cookies, JSONObject(HiveGraph.getDefaultData()))
            params.put(HiveKeys.KEY_game_language, ConfigurationImpl.getHiveLanguage())

            if (chatbotJsonString != null) {
                val chatbot = JSONObject()
                chatbot.put(
                    HiveKeys.KEY_action,
                    "click_chatbot"
                )
                // An empty chatbotJsonString is passed as a plain string, and any other value is
                // parsed as a JSON object. The chatbot object is then stored in its string form,
                // not as nested JSON.
                chatbot.put(
                    HiveKeys.KEY_param,
                    if (chatbotJsonString!!.isEmpty()) chatbotJsonString!! else JSONObject(
                        chatbotJsonString!!
                    )
                )
                params.put(HiveKeys.KEY_chatbot, chatbot.toString())
            }

            UserEngagementEvent.appendQueryParameters(params)
            webView.postUrlCI(url, params.toString().toByteArray())
        }
    }

    /**
     * The close arrow and its label share one hit rectangle, from the label's left/top to the
     * arrow's right/bottom, in parent coordinates. Event coordinates are relative to the label
     * (the arrow shifts its x first), so adding the rectangle's left/top converts them. Down
     * highlights both views, move keeps the highlight only inside, and up reverts it and dismisses
     * after delay when inside. With label left 500, top 10, arrow right 700, bottom 60, an up at
     * (150, 20) tests (650, 30), which is inside. Other actions return false.
     */
    private fun onCloseButtonTouch(event: MotionEvent, delay: Long): Boolean {
        val outRect = Rect(closeButtonText.left, closeButtonText.top, closeButton.right, closeButton.bottom)

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                closeButtonTextAnimation.startChangeAnimation()
                closeButtonAnimation.startChangeAnimation()
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                if (!outRect.contains(outRect.left + event.x.toInt(), outRect.top + event.y.toInt())) {
                    closeButtonTextAnimation.startReverseAnimation()
                    closeButtonAnimation.startReverseAnimation()
                } else {
                    closeButtonTextAnimation.startChangeAnimation()
                    closeButtonAnimation.startChangeAnimation()
                }
                return true
            }

            MotionEvent.ACTION_UP -> {
                closeButtonTextAnimation.startReverseAnimation()
                closeButtonAnimation.startReverseAnimation()

                if (outRect.contains(outRect.left + event.x.toInt(), outRect.top + event.y.toInt())) {
                    val mainLooper = Looper.getMainLooper()
                    Handler(mainLooper).postDelayed({ dismiss() }, delay)
                }
                return true
            }
        }
        return false
    }

    /**
     * Scales a design size to the screen. Width and height in dp pick landscape or portrait, then
     * the width selects a divisor. Non-font sizes are floored and converted from dp to pixels;
     * font sizes skip the conversion. On a 411 dp wide portrait screen at density 2.625, size 68
     * uses divisor 1.7777778 and gives 38.25. That is floored to 38, multiplied by 2.625 to 99.75
     * and rounded to 100 px. Font size 28 gives 15.75, rounded to 16.
     */
    private fun setTopBarSize(size: Int, bIsFont: Boolean): Int {
        val resource: Resources = activity.resources
        val dm: DisplayMetrics = resource.displayMetrics
        val screenSize: Point = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity.isInMultiWindowMode) {
            Android.getDisplaySize(activity)
        } else {
            Android.getRealDisplaySize(activity)
        }
        val screenWidth = (screenSize.x / dm.density)
        val screenHeight = (screenSize.y / dm.density)
        var divisor = 1.0f
        var returnSize = 0.0f

        // Landscape is chosen when the width in dp is the larger side. In both orientations the
        // bucket comes from the width, so an 800 dp landscape width falls into the 768 bucket with
        // divisor 1.25.
        returnSize = if (screenWidth > screenHeight) {
            if (screenWidth >= 1024) {
                divisor = 1.0f
            } else if (screenWidth >= 768) {
                divisor = 1.25f
            } else if (screenWidth >= 736) {
                divisor = 1.3043479f
            } else if (screenWidth >= 640) {
                divisor = 1.5f
            } else if (screenWidth >= 568) {
                divisor = 1.6901408f
            } else {
                divisor = 2.0f
            }
            (size / divisor)
        } else {
            if (screenWidth >= 640) {
                divisor = 1.0f
            } else if (screenWidth >= 600) {
                divisor = 1.0666667f
            } else if (screenWidth >= 480) {
                divisor = 1.3333334f
            } else if (screenWidth >= 414) {
                divisor = 1.5458937f
            } else if (screenWidth >= 360) {
                divisor = 1.7777778f
            } else {
                divisor = 2.0f
            }
            (size / divisor)
        }
        if (bIsFont == false) {
            returnSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.floor(returnSize.toDouble()).toInt().toFloat(), dm)
        }
        return Math.round(returnSize)
    }

    /**
     * Drops null or blank text and posts the toast to the UI thread, because callers include web
     * view callbacks and service listeners.
     */
    private fun showToast(message: String?) {

        if (message == null || message.isBlank()) {
            return
        }

        activity.runOnUiThread {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The isDismissing check stops a page that finishes after dismiss started from making the
     * closing window visible.
     */
    private fun showWebView() {
        if (!isDismissing) {
            window?.decorView?.visibility = View.VISIBLE
        }
    }

    /**
     * Resizes the top bar, logo, arrow and label from fixed design sizes through setTopBarSize. It
     * runs once in onCreate and again whenever DummyView sees a configuration change, such as a
     * rotation, so the sizes follow the new width.
     */
    private fun updateNativeTopBar() {
        topLayout.layoutParams.height = setTopBarSize(68, false)

        val paramHive = hiveLogo.layoutParams as RelativeLayout.LayoutParams
        paramHive.width = setTopBarSize(134, false)
        paramHive.height = setTopBarSize(44, false)
        paramHive.leftMargin = setTopBarSize(16, false)

        val paramArrow = closeButton.layoutParams as RelativeLayout.LayoutParams
        paramArrow.width = setTopBarSize(16, false)
        paramArrow.height = setTopBarSize(26, false)
        paramArrow.rightMargin = setTopBarSize(20, false)

        val paramText = closeButtonText.layoutParams as RelativeLayout.LayoutParams
        paramText.rightMargin = setTopBarSize(10, false)
        // The label size takes the font path, so the value is not converted to pixels, and
        // setTextSize reads it as sp.
        closeButtonText.setTextSize(setTopBarSize(28, true).toFloat())

        topLayout.invalidate()
    }

    /**
     * Does its work once per instance: it stops loading, then posts a block to the main looper
     * that reports to closeHandler and only then closes the dialog. closeParam with error_code 0
     * gives a success result. Any other or missing error_code (read as -1) gives
     * SocialResponseFailDismissDialog. No closeParam gives a canceled "User Cancel" with null
     * data. Because the block is posted, the report and the close happen after the current
     * callback returns.
     */
    override fun dismiss() {
        if (isDismissing) return
        isDismissing = true

        webView.stopLoading()

        LoggerImpl.i("runCloseCallback")

        val runnable = object : Runnable {
            override fun run() {
                closeHandler?.run {
                    closeParam?.run {
                        val api = if (optInt("error_code", -1) == 0) {
                            ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "")
                        } else {
                            ResultAPI(ResultAPI.UNKNOWN, ResultAPI.Code.SocialResponseFailDismissDialog, "")
                        }
                        onShowHiveDialogWithData(api, this)
                    } ?: run {
                        onShowHiveDialogWithData(
                            ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.SocialCancelDismissDialog, "User Cancel"),
                            null
                        )
                    }
                }
                internalDismiss()
            }
        }

        val UIHandler = Handler(Looper.getMainLooper())
        UIHandler.post(runnable)
    }

    /**
     * Inflates the layout by name and binds its views; a missing id throws at the !!. It then
     * sizes the top bar, adds DummyView, enables the logo link when allowed and records the
     * orientation. Finally it wires the close animations and touch handling, configures the web
     * view and hides the window until showWebView runs.
     */
    @SuppressLint("NewApi", "InlinedApi", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layoutId = Resource.getLayoutId(context, "social_dialog")
        setContentView(layoutId)

        topLayout = findViewById(R.id.social_DialogTopBar)!!
        spinner = findViewById(R.id.social_HiveSpinner)!!

        webView = findViewById(R.id.social_HiveWebview)!!
        hiveLogo = findViewById<AppCompatImageView>(R.id.social_HiveHome)!!
        closeButton = findViewById<AppCompatImageView>(R.id.social_BackToGameArrow)!!
        closeButtonText = findViewById<TextView>(R.id.social_BackToGame)!!

        updateNativeTopBar()

        // DummyView has no content; it is attached only so that its onConfigurationChanged can
        // resize the top bar.
        addContentView(DummyView(context), RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The logo reloads the profile page, with the same posted body, only when auth is
        // initialized, the account has a uid and AuthImpl allows it; otherwise the logo has no
        // touch action.
        if (AuthImpl.isInitialize() && Auth.getAccount().uid != null && AuthImpl.shouldLoadUrlWithHiveLogo()) {
            hiveLogo.setTouchEffect { _ ->
                val profileUrl = UrlManager.SocialWeb.profile
                LoggerImpl.i("SOCIAL_URL_TEST", profileUrl)
                loadUrlCI(profileUrl)
            }
        }

        // Captured before any page loads, so the orientation from before a forced portrait can be
        // restored later.
        activity.requestedOrientation.apply {
            originOrientation = this
        }

        // These are the pressed colors for the label and the arrow. Both animations run 150 ms,
        // the same delay used before dismissing on release.
        val c0 =  Color.argb(117, 255, 255, 255)
        val c1 =  Color.argb(117, 0, 0, 0)

        closeButtonTextAnimation = ColorAnimation(closeButtonText, Color.WHITE, c0, 150L)
        closeButtonAnimation = ColorAnimation(closeButton, Color.TRANSPARENT, c1, 150L)

        // The label passes its own touch coordinates unchanged; the arrow's listener below shifts
        // its x before calling the same handler.
        closeButtonText.setOnTouchListener { _, event -> onCloseButtonTouch(event, 150L) }

        // Shift the event into the text's coordinate space so both views share one hit rectangle
        closeButton.setOnTouchListener { _, event ->
            event.setLocation(
                event.x + (closeButton.left - closeButtonText.left),
                event.y
            )

            onCloseButtonTouch(event, 150L)
        }

        // SocialWebViewClient handles page start, finish and errors, and routes page links through
        // schemeEvent.
        webView.webViewClient = SocialWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {}
        webView.setVerticalScrollbarOverlay(true)

        // JavaScript must stay enabled because every reply to the page is a javascript: URL.
        // LOAD_NO_CACHE makes each load go to the network, and form data is not saved.
        webView.settings.apply {
            javaScriptEnabled = true
            javaScriptCanOpenWindowsAutomatically = true
            domStorageEnabled = true
            defaultTextEncodingName = "UTF-8"
            saveFormData = false
            setAppCacheEnabled(true)
            cacheMode = WebSettings.LOAD_NO_CACHE
        }

        // The decor view stays GONE until showWebView. ADJUST_RESIZE shrinks the window when the
        // keyboard opens, so input fields stay reachable.
        window?.run {
            attributes.windowAnimations = android.R.style.Animation_Dialog
            decorView.visibility = View.GONE
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
    }

    /**
     * Back walks the web history first and closes the dialog only on the first page; either way
     * the key is consumed. Other keys go to Dialog.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                dismiss()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    @SuppressLint("NewApi", "InlinedApi")
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        LoggerImpl.i("onWindowFocusChanged $hasFocus")
    }

    /**
     * Callers on any thread can show the dialog. The real show is posted to the main looper, so it
     * happens later and the dialog isn't showing yet when this returns.
     */
    override fun show() {
        Handler(Looper.getMainLooper()).post { internalShow() }
    }

    /**
     * Holds no content; it exists only to receive configuration changes and refresh the top bar
     * sizes.
     */
    inner class DummyView(context: Context) : View(context) {
        override fun onConfigurationChanged(newConfig: Configuration) {
            super.onConfigurationChanged(newConfig)
            LoggerImpl.i("DummyView onConfigurationChanged")
            updateNativeTopBar()
        }
    }

    internal inner class SocialWebViewClient : HiveWebViewClient() {
        private fun getUrlWithoutParameters(url: String): String {
            val uri = Uri.parse(url)
            return Uri.Builder()
                .scheme(uri.scheme)
                .authority(uri.authority)
                .path(uri.path)
                .build()
                .toString()
        }

        /**
         * Hides the spinner on every finished page. When shouldShow is false, this is where the
         * window first appears, and later pages just call showWebView again.
         */
        override fun onPageFinished(view: WebView, url: String) {
            LoggerImpl.i("SocialWebviewClient onPageFinished url=$url")

            spinner.visibility = View.GONE
            if (shouldShow == false) {
                showWebView()
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            LoggerImpl.i("SocialWebviewClient onPageStarted url=$url")

            spinner.visibility = View.VISIBLE

            // Chatbot pages force portrait. Leaving one restores the saved orientation only while
            // portrait is set, so other pages leave any other orientation untouched.
            if (getUrlWithoutParameters(url).contains(UrlManager.Chatbot.chat)) {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            } else if (activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) activity.requestedOrientation = originOrientation
        }

        /**
         * Shows the description in a toast. With shouldShow false the dialog then closes,
         * reporting closeParam if a handler already set it and a cancel otherwise.
         */
        override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            LoggerImpl.i("SocialWebviewClient onReceivedError error($errorCode):$description")
            showToast("Error : $description")

            if (shouldShow == false) {
                dismiss()
            }
        }

        @SuppressLint("NewApi")
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            // Only main-frame failures are forwarded, so a failed image or script neither toasts
            // nor closes the dialog.
            if (request.isForMainFrame) {
                onReceivedError(view, error.errorCode, error.description.toString(), request.url.toString())
            }
        }

        /**
         * Returns true when the link was handled here and the web view must not load it, and false
         * when the web view should load it. The query becomes a flat JSON object of string values,
         * passed to whichever handler matches.
         */
        override fun schemeEvent(
            view: WebView,
            schemeObj: Scheme
        ): Boolean {
            try {
                LoggerImpl.i("SocialWebViewClient shouldOverrideUrlLoading url=" + schemeObj.url)

                val uri = Uri.parse(schemeObj.url)
                val scheme = uri.scheme
                val query = uri.query
                LoggerImpl.i("HIVE_URI", "Scheme=" + scheme)
                LoggerImpl.i("HIVE_URI", "Query=" + query)

                val param = JSONObject()

                if (query.isNullOrBlank()) {
                } else {
                    // uri.query is already decoded. Trailing empty segments from a final "&" are
                    // dropped first. Each pair splits on the first "=" only, pairs without "=" are
                    // skipped, and a repeated key keeps its last value. "uid=7&redirect_uri=a=b&x"
                    // gives {"uid":"7","redirect_uri":"a=b"}.
                    query.split("&").dropLastWhile { it.isEmpty() }.forEach {
                        it.split("=", limit = 2).run {
                            if (this.size == 2) {
                                param.put(this[0], this[1])
                            }
                        }
                    }
                }

                when (scheme) {

                    "c2shub" -> {

                        val handler = uri.host
                        val path = uri.path ?: ""
                        LoggerImpl.i("HIVE_URI", "host=$handler")
                        LoggerImpl.i("HIVE_URI", "Path=$path")

                        // c2shub links are dispatched by host, and for "guest" and "social" also
                        // by path. A host or path not listed leaves the when and reaches the
                        // external launch below.
                        when (handler) {
                            "getpicture" -> {
                                handleGetPictureScheme(param)
                                return true
                            }
                            "logout" -> {
                                handleLogoutScheme(param)
                                return true
                            }
                            "login" -> {
                                handleLoginScheme(param)
                                return true
                            }
                            "guest" -> {
                                when (path) {
                                    "/bind" -> {
                                        handleGuestBindScheme(param)
                                        return true
                                    }
                                    "/candidate_uid" -> {
                                        handleGuestAcquireUidScheme(param)
                                        return true
                                    }
                                }
                            }
                            "callappsettings" -> {
                                handleCallAppSetting()
                                return true
                            }
                            "openbrowser" -> {
                                handleOpenBrowserScheme(param)
                                return true
                            }
                            "launchapp" -> {
                                handleLaunchAppScheme(param)
                                return true
                            }
                            "close" -> {
                                handleCloseScheme(param)
                                return true
                            }
                            "sendsms" -> {
                                handleSendSMSScheme(param)
                                return true
                            }
                            "social" -> {
                                when (path) {
                                    "/is_authorized" -> {
                                        handleSocialIsAuthorizedScheme(
                                            param
                                        )
                                        return true
                                    }
                                    "/request_user_profile" -> {
                                        handleSocialRequestUserProfileScheme(
                                            param
                                        )
                                        return true
                                    }
                                    "/request_user_token" -> {
                                        handleSocialRequestUserTokenScheme(
                                            param
                                        )
                                        return true
                                    }
                                    "/request_friends" -> {
                                        handleSocialRequestFriendsScheme(
                                            param
                                        )
                                        return true
                                    }
                                    "/logout" -> {
                                        handleSocialLogoutScheme(
                                            param
                                        )
                                        return true
                                    }
                                }
                            }
                        }
                    }

                    "http", "https" -> {
                        val host = uri.host
                        val path = uri.path ?: ""

                        LoggerImpl.i("HIVE_URI", "host=$host")
                        LoggerImpl.i("HIVE_URI", "Path=$path")
                        // Web links are loaded by the web view unless handleLinkDownload hands
                        // them to another app.
                        return handleLinkDownload(schemeObj.url, path, param)
                    }

                    "about" -> {
                        // about: pages, such as about:blank, always load in the web view.
                        return false
                    }
                }


                // Every other scheme, and any unmatched c2shub link, goes to an external activity.
                // The method returns true even when no activity is found, so the web view never
                // loads such links.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = uri
                    activity.startActivity(intent)
                } catch (activityNotFoundException: ActivityNotFoundException) {
                    activityNotFoundException.printStackTrace()
                    showToast("Application does not exist.")
                }


            } catch (exception: Exception) {
                // Any exception while parsing or dispatching hands the link back to the web view.
                return false
            }
            return true

        }

    }

}
