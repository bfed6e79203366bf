/*
 * Builds localized permission-notice data (a title plus per-permission icon text, body text and
 * category) from the most recent activity's resources, with CheckPermissionLayoutV2 supplying the
 * strings. getPermissionViewData returns the data directly for a requested language.
 * requestPermissionViewData hands its outcome to a listener and relies on two flags kept in this
 * singleton. One flag rejects overlapping requests. The other records that a request was made, and
 * hasCalledRequestPermissionViewData also sets it from a stored property.
 */
package com.galvivo.permission

import android.Manifest
import android.app.Activity
import android.content.res.Resources
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.prilerex.hivecore.Configuration
import com.galvivo.HiveActivity
import com.galvivo.Permission
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthKeys
import com.galvivo.base.Property
import java.util.ArrayList
import java.util.Locale

object PermissionImpl {
    private const val TAG = "Permission"
    /**
     * Set by each request and by a non-empty stored PERMISSION_VIEW_DATA_SHOWN value, and never
     * cleared in this object.
     */
    private var hasCalledRequestPermissionViewData = false
    /**
     * Set when a request starts and cleared before the listener is called in that branch, so a
     * second call made meanwhile takes the IN_PROGRESS path.
     */
    private var isInProgressRequestPermissionViewData = false

    fun getPermissionViewData(language: Configuration.HIVELanguage): Permission.PermissionViewData {

        // Runtime permission groups only apply from API 23, so older devices get an empty title
        // and two empty lists.
        if (Build.VERSION.SDK_INT < 23) {
            return Permission.PermissionViewData("", ArrayList(), ArrayList())
        }
        val act: Activity = HiveActivity.recentActivity

        var res: Resources = act.getResources()
        // Copying the configuration keeps the locale change below from touching the activity's own
        // configuration.
        var configuration: android.content.res.Configuration = android.content.res.Configuration(res.getConfiguration())

        // The two Chinese values map to script-specific locales, and any other value is used as a
        // language code, e.g. "ko" gives Locale("ko").
        if (language.value == "zh-hans") {
            configuration.setLocale(Locale.SIMPLIFIED_CHINESE)
        } else if (language.value == "zh-hant") {
            configuration.setLocale(Locale.TRADITIONAL_CHINESE)
        } else {
            configuration.setLocale(Locale(language.value))
        }

        // The derived context's Resources resolve strings in the chosen locale, and every string
        // lookup below uses them.
        val context = act.createConfigurationContext(configuration)
        res = context.resources

        // The order of this fixed group list sets the order of entries in normalList.
        val grantedPermissionList = ArrayList<String>()      // String permission-group.XXX

        grantedPermissionList.add(Manifest.permission_group.PHONE)
        grantedPermissionList.add(Manifest.permission_group.STORAGE)
        grantedPermissionList.add(Manifest.permission_group.CONTACTS)
        grantedPermissionList.add(Manifest.permission_group.MICROPHONE)
        grantedPermissionList.add(Manifest.permission_group.LOCATION)
        grantedPermissionList.add(Manifest.permission_group.CAMERA)
        grantedPermissionList.add(Manifest.permission_group.SMS)
        grantedPermissionList.add(Manifest.permission_group.CALENDAR)
        grantedPermissionList.add(Manifest.permission_group.SENSORS)

        val commonPermissionList = ArrayList<String>()
        commonPermissionList.add("Common")

        val permissionView = CheckPermissionLayoutV2(act)

        val title = permissionView.getTitleStr(res)
        val normalList = ArrayList<Permission.PermissionViewUnitData>()
        // A group is kept only when both its icon text (index 0) and body text (index 1) are
        // non-empty in the chosen locale.
        for (permission in grantedPermissionList) {
            val iconText = permissionView.getContentsStr(res, permission, 0)
            val text = permissionView.getContentsStr(res, permission, 1)
            val category = permissionView.getPermissionViewCategory(permission)
            if (iconText.isNotEmpty() && text.isNotEmpty()) {
                val permissionViewUnitData = Permission.PermissionViewUnitData(iconText, text, permission, category)
                normalList.add(permissionViewUnitData)
            }
        }
        val commonList = ArrayList<Permission.PermissionViewUnitData>()
        // The "Common" entry is added only beside at least one group, and it needs only non-empty
        // body text; if no group qualifies, the result matches the pre-API-23 empty data.
        if (normalList.size > 0) {
            for (permission in commonPermissionList) {
                val iconText = permissionView.getCommonContentsStr(res, permission,0)
                val text = permissionView.getCommonContentsStr(res, permission, 1)
                val category = permissionView.getPermissionViewCategory(permission)
                if (text.isNotEmpty()) {
                    val permissionViewUnitData = Permission.PermissionViewUnitData(iconText, text, permission, category)
                    commonList.add(permissionViewUnitData)
                }
            }
        } else {
            return Permission.PermissionViewData("", ArrayList(), ArrayList())
        }
        return Permission.PermissionViewData(title, normalList, commonList)
    }

    fun hasCalledRequestPermissionViewData(): Boolean {
        // A non-empty stored value counts as an earlier call even in a fresh process where no
        // request has run yet.
        if(!TextUtils.isEmpty(Property.INSTANCE.getValue(AuthKeys.PERMISSION_VIEW_DATA_SHOWN))) {
            hasCalledRequestPermissionViewData = true
        }
        return hasCalledRequestPermissionViewData
    }

    fun requestPermissionViewData(listener: Permission.PermissionViewDataListener?) {
        // The caller's name is captured here, before any posting, so the callback log names the
        // original caller.
        val callMethodName = LoggerImpl.getCallMethodName(2)
        // An overlapping call gets IN_PROGRESS with null data, posted asynchronously to the main
        // looper, and leaves the running request's flag alone.
        if (isInProgressRequestPermissionViewData) {
            Handler(Looper.getMainLooper()).post {
                LoggerImpl.e(Permission.TAG, "requestPermissionViewData is already in progress!")
                val result = ResultAPI(
                    ResultAPI.IN_PROGRESS,
                    ResultAPI.Code.AuthV4InProgress,
                    "requestPermissionViewData is already in progress!"
                )
                LoggerImpl.apiCallbackLog(Permission.TAG, callMethodName, result.toString())
                listener?.onPermissionViewData(result, null)
            }
        } else {
            isInProgressRequestPermissionViewData = true
            var result: ResultAPI? = null
            // Marked as called before any outcome is known, so a skipped request also counts.
            hasCalledRequestPermissionViewData = true

            // Data is built only on API 23+ when CheckPermission is not yet checked. Each other
            // branch ends in AuthV4SkipPermissionView with null data.
            if (Build.VERSION.SDK_INT >= 23 && !CheckPermission.isChecked()) {
                LoggerImpl.i(TAG, "requestPermissionViewData : ")
                val deniedList =
                    CheckPermission.getDeniedPermissionList(com.galvivo.Configuration.context)
                // The denied list only gates this branch. The entries themselves come from the
                // layout's permissionList and commonList.
                if (deniedList.isNotEmpty()) {
                    val activity = HiveActivity.recentActivity
                    val permissionLayout = CheckPermissionLayoutV2(activity)

                    var permissionList = permissionLayout.permissionList

                    if (permissionList.isNotEmpty()) {
                        val grantedPermissionList = ArrayList<Permission.PermissionViewUnitData>()
                        // Unlike getPermissionViewData, empty strings are not filtered here, and
                        // lookups use the layout's own resources rather than a relocalized copy.
                        for (permission in permissionList) {
                            val iconText = permissionLayout.getContentsStr(permission, 0)
                            val text = permissionLayout.getContentsStr(permission, 1)
                            val category = permissionLayout.getPermissionViewCategory(permission)
                            val permissionViewUnitData =
                                Permission.PermissionViewUnitData(iconText, text, permission, category)
                            grantedPermissionList.add(permissionViewUnitData)
                        }
                        val commonPermissionList = permissionLayout.commonList
                        val commonList = ArrayList<Permission.PermissionViewUnitData>()
                        for (permission in commonPermissionList) {
                            val iconText = permissionLayout.getCommonContentsStr(permission, 0)
                            val text = permissionLayout.getCommonContentsStr(permission, 1)
                            val category = permissionLayout.getPermissionViewCategory(permission)
                            val permissionViewUnitData =
                                Permission.PermissionViewUnitData(iconText, text, permission, category)
                            commonList.add(permissionViewUnitData)
                        }
                        // The title resource is looked up by name at runtime and uppercased with
                        // Locale.US, so device-specific casing rules (such as Turkish dotted i) do
                        // not change it.
                        val title = activity.getString(
                            activity.resources.getIdentifier(
                                "hive_permission_ui_title",
                                "string", activity.packageName)).uppercase(Locale.US)
                        val data = Permission.PermissionViewData(title, grantedPermissionList, commonList)
                        // The flag is cleared before the listener runs, so the listener itself can
                        // start a new request without being rejected.
                        isInProgressRequestPermissionViewData = false
                        listener?.onPermissionViewData(
                            ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success),
                            data
                        )
                        // Returning here skips the shared skip-result tail below.
                        return
                    } else {
                        LoggerImpl.i(TAG, "requestPermissionViewData : ")
                        result = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.AuthV4SkipPermissionView)
                    }
                } else {
                    LoggerImpl.i(TAG, "requestPermissionViewData : ")
                    result = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.AuthV4SkipPermissionView)
                }
            } else {
                LoggerImpl.i(TAG, "requestPermissionViewData : ")
                result = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.AuthV4SkipPermissionView)
            }
            // This tail serves the three skip branches and calls the listener synchronously on the
            // caller's thread, unlike the posted IN_PROGRESS callback.
            isInProgressRequestPermissionViewData = false
            listener?.onPermissionViewData(result, null)
        }
    }

}
