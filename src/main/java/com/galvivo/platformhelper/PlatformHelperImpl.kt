/*
 * Builds Android share intents and handles runtime permission requests, reporting outcomes to
 * listeners kept in the object's two mutable fields. share stores its listener, builds a text or
 * multi-media ACTION_SEND intent and launches it through a chooser on the most recent HiveActivity
 * activity. The host must forward onActivityResult so the share listener is answered.
 * requestUserPermissions stores its listener before asking the activity, and the host must forward
 * onRequestPermissionsResult to answer it. Each new call replaces the stored listener, so only the
 * latest caller is notified.
 */
package com.galvivo.platformhelper

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.galvivo.HiveActivity
import com.galvivo.PlatformHelper
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.permission.CheckPermission
import java.util.ArrayList
import java.util.HashSet

object PlatformHelperImpl {
    private var REQUEST_CODE_SHARE_TEXT: Int = 0x0657      // 1623
    private var REQUEST_CODE_SHARE_MEDIA: Int = 0x0658     // 1624
    private var REQUEST_CODE_SHARE: Int = 0x0659   // 1625

    /**
     * Set by share and read by onActivityResult; it is never cleared, so a later result with a
     * matching code reaches the last sharer again.
     */
    private var mPlatformHelperListener: PlatformHelper.PlatformHelperListener? = null
    private var requestUserPermissionsListener: PlatformHelper.RequestUserPermissionsListener? = null

    /**
     * Subject and text extras are added only when non-null; a null share yields a bare text/plain
     * ACTION_SEND intent.
     */
    private fun shareText(share: PlatformShare?): Intent {
        val intent = Intent(Intent.ACTION_SEND)

        share?.let {
            val subject = it.subject
            val text = it.text

            if (subject != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (text != null) {
                intent.putExtra(Intent.EXTRA_TEXT, text)
            }
        }

        // 텍스트 공유하기
        intent.type = "text/plain"

        return intent
    }

    private fun urifromString(str: String): Uri? {
        val uri = Uri.parse(str)
        return uri
    }

    private fun shareMedia(share: PlatformShare?): Intent {
        val mediaIntent = Intent(Intent.ACTION_SEND_MULTIPLE)

        share?.let {
            val subject = it.subject
            val text = it.text

            if (subject != null) {
                mediaIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
            if (text != null) {
                mediaIntent.putExtra(Intent.EXTRA_TEXT, text)
            }
        }

        val uris = ArrayList<Uri>()
        share?.media?.let { attchements ->
            for (index in attchements.indices) {
                try {
                    urifromString(attchements[index])?.let { uri ->
                        uris.add(uri)
                    }
                } catch (exception: NullPointerException) {
                    exception.printStackTrace()
                }

            }
        }

        LoggerImpl.d("uris to string() : $uris")
        mediaIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
        mediaIntent.setType("image/*")

        return mediaIntent
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        LoggerImpl.d(PlatformHelper.TAG, "onActivityResult :: requestCode :  $requestCode, resultCode : $resultCode")

        // share launches with REQUEST_CODE_SHARE only, but all three codes are accepted here.
        if (requestCode == REQUEST_CODE_SHARE
                || requestCode == REQUEST_CODE_SHARE_TEXT
                || requestCode == REQUEST_CODE_SHARE_MEDIA) {

            mPlatformHelperListener?.let {
                // A cancelled chooser still counts as success: onShare(true) is sent for RESULT_OK
                // and RESULT_CANCELED, and onShare(false) for any other code.
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    mPlatformHelperListener?.let {
                        it.onShare(true)
                    }
                } else {
                    mPlatformHelperListener?.let {
                        it.onShare(false)
                    }
                }
            }
        }
    }

    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        LoggerImpl.d(PlatformHelper.TAG, "requestUserPermissionResult")

        // grantResults is not read; each permission is re-checked through
        // Android.isGrantedPermission. The HashSets drop duplicates and do not keep the requested
        // order.
        val arrayOfDeniedPermissions = permissions

        val allowed = HashSet<String>()
        val denied = HashSet<String>()

        for (arrayOfDeniedPermission in arrayOfDeniedPermissions) {
            if (Android.isGrantedPermission(arrayOfDeniedPermission)) {
                allowed.add(arrayOfDeniedPermission)
            } else {
                denied.add(arrayOfDeniedPermission)
            }
        }

        // The code is always SUCCESS, even when every permission lands in the denied list.
        requestUserPermissionsListener?.onRequestUserPermissions(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success), ArrayList<String>(allowed), ArrayList(denied))
    }

    @TargetApi(23)
    fun requestUserPermissions(requests: List<String>, listListener: PlatformHelper.RequestUserPermissionsListener) {
        // An empty list is answered at once with INVALID_PARAM and two empty lists, leaving the
        // stored listener untouched.
        if (requests.isEmpty()) {
            listListener.onRequestUserPermissions(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.PlatformHelperEmptyPermissions), ArrayList(), ArrayList())
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val permissions = requests
            requestUserPermissionsListener = listListener

            try {
                // With no recent activity the NullPointerException is logged, and the listener
                // is answered with the current grant state of each permission.
                HiveActivity.getRecentActivity()!!.requestPermissions(permissions.toTypedArray(), CheckPermission.CHECK_PERMISSION_REQUEST_CODE)
            } catch (exception: Exception) {
                LoggerImpl.w(PlatformHelper.TAG, exception.toString())
                // Subtracting the allowed list from the requests leaves the denied ones, e.g.
                // requests [A, B] with only A granted gives allowed [A] and denied [B].
                val allowed = permissions.filter { Android.isGrantedPermission(it) }
                listListener.onRequestUserPermissions(ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success), ArrayList(allowed), ArrayList(permissions - allowed))
            }
        } else {
            // Below API 23 (M) runtime requests don't exist, so NOT_SUPPORTED is returned with
            // empty lists.
            listListener.onRequestUserPermissions(ResultAPI(ResultAPI.NOT_SUPPORTED, ResultAPI.Code.PlatformHelperOSVersionNotSupported), ArrayList(), ArrayList())
        }
    }

    fun share(share: PlatformShare?, listener: PlatformHelper.PlatformHelperListener) {
        mPlatformHelperListener = listener

        // The listener is stored before this check, so a null share still replaces the previous
        // listener.
        if (null == share) {
            listener.onShare(false)
            return
        }

        var _intent: Intent? = null
        val shareType = share.shareType

        if (shareType == PlatformShare.SHARE_TEXT) {
            _intent = shareText(share)
        } else if (shareType == PlatformShare.SHARE_MEDIA) {
            _intent = shareMedia(share)
        }

        val activity = HiveActivity.getRecentActivity()
        // With no recent activity the chooser is not launched and the listener gets no call.
        activity?.startActivityForResult(Intent.createChooser(_intent, "Share"), REQUEST_CODE_SHARE)
    }

}
