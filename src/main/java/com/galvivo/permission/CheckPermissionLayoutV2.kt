/*
 * Collects the permission groups of the app's declared permissions that pass
 * CheckPermission.shouldShowRequestPermissions. When a finish listener is given, it also shows
 * those groups as titled rows in a popup that replaces the activity's content. Construction runs
 * in a fixed order: inflate the popup (listener only), fill permissionList by one of two group
 * lookups chosen by SDK level, then build the rows in resetUI. permissionList and commonList are
 * shared state that resetUI and outside callers read. Layouts, ids and strings are found by name
 * at run time through getIdentifier.
 */
package com.galvivo.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.text.Html
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.galvivo.Permission
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.Configuration
import com.galvivo.ui.effect.setTouchEffect

/**
 * Extends RelativeLayout so the popup can be inflated with this view as its parent. Without a
 * listener no view is built and only the two lists are filled, so an instance can serve just to
 * query which groups apply.
 */
class CheckPermissionLayoutV2 @JvmOverloads constructor(private val activity: Activity, private val finishedListener: OnFinishedListener? = null) : RelativeLayout(activity) {
    /**
     * Callback fired by finish; it is the only way this class reports that the user is done with
     * the popup.
     */
    interface OnFinishedListener {
        fun onFinished()
    }

    /**
     * Application context that the getContentsStr overloads use to resolve resource ids against
     * the app's package.
     */
    private val mContext: Context = activity.applicationContext
    /**
     * Holds deduplicated permission group names. Their order is not the discovery order, because
     * the list is rebuilt from a HashSet.
     */
    var permissionList: ArrayList<String> = ArrayList()
    private set
    /**
     * Holds the single entry "Common" once at least one group was found, and stays empty
     * otherwise; resetUI never reads it.
     */
    var commonList: ArrayList<String> = ArrayList()
    private set
    /**
     * Both are assigned only in resetUI, so reading them before resetUI has run, for example when
     * built without a listener, throws UninitializedPropertyAccessException.
     */
    private lateinit var permissionLayoutContentView: LinearLayout
    private lateinit var permissionLayoutButtonOK: TextView

    /**
     * Rows added to the content view by the last resetUI, kept so a rebuild can empty them first.
     */
    private var textViewArr: java.util.ArrayList<LinearLayout> = java.util.ArrayList()

    /**
     * Set to the inflated popup, or null when no listener was supplied.
     */
    private var rootView: RelativeLayout? = null

    init {
        if(finishedListener != null) {
            // Inflating with this as root attaches the layout here and returns this view, so
            // rootView is this object, which then becomes the activity's entire content.
            rootView = (View.inflate(activity, context.resources.getIdentifier("hive_permission_popup", "layout", context.packageName), this) as RelativeLayout)
            activity.setContentView(rootView)
        } else {
            rootView = null
        }

        // From Q a permission's group comes from the fixed table in getOldPermissionGroup; below Q
        // it is asked of PackageManager.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPermissionGroupAndroidQ(activity)
        } else {
            checkPermissionGroup(activity)
        }

        if(finishedListener != null) {
            // resetUI looks up views inside the inflated popup, so it runs only when the popup
            // exists.
            textViewArr = ArrayList<LinearLayout>()
            resetUI()
        }
    }

    /**
     * Treats Back exactly like tapping the OK button.
     */
    fun onBackKeyDown() {
        finish()
    }

    /**
     * Rebuilds the popup on a configuration change and refills the rows from the current
     * permissionList without querying permissions again. This also inflates the popup when the
     * instance was built without a listener.
     */
    override fun onConfigurationChanged(newConfig: android.content.res.Configuration?) {
        super.onConfigurationChanged(newConfig)

        // Clears this view's children so the fresh inflate does not stack on top of the old
        // layout.
        rootView?.removeAllViews()

        rootView = (View.inflate(activity, context.resources.getIdentifier("hive_permission_popup", "layout", context.packageName), this) as RelativeLayout)
        activity.setContentView(rootView)
        resetUI()
    }

    /**
     * Drops the popup's children; the listener and both lists are kept.
     */
    fun release() {
        rootView?.removeAllViews()
    }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun checkPermissionGroupAndroidQ(context: Context) {
        permissionList = ArrayList()
        try {
            val appContent = context.applicationContext
            val pm = appContent.packageManager
            val pi = pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            val permissions = pi.requestedPermissions
            for(str in CheckPermission.shouldShowRequestPermissions(activity, permissions!!)) {
                val group: String = getOldPermissionGroup(str)
                if(group.isBlank() == false) {
                    permissionList.add(group)
                }
            }
        } catch (e: java.lang.Exception) {
            LoggerImpl.w(e.toString())
        }
        // Deduplicates, since for example READ_CONTACTS and WRITE_CONTACTS both yield CONTACTS,
        // which must appear only once.
        val set = HashSet<String>(permissionList)
        permissionList.clear();
        permissionList.addAll(set)
        // This path replaces commonList, so it ends with exactly one "Common" entry.
        if(permissionList.size > 0) {
            commonList = ArrayList()
            commonList.add("Common")
        }
    }

    // Maps a permission to its permission group as defined before Android Q
    private fun getOldPermissionGroup(permission: String): String {
        // Unlisted permissions return an empty string, which callers treat as having no group; for
        // example, INTERNET gives "" and is skipped. Each permission string appears in only one
        // branch, so the order of the branches does not change the result.
        var group: String = ""
        when(permission) {
            "android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR" -> {
                group = "android.permission-group.CALENDAR"
            }
            "android.permission.CAMERA"  -> {
                group = "android.permission-group.CAMERA"
            }
            "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS" -> {
                group = "android.permission-group.CONTACTS"
            }
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION" -> {
                group = "android.permission-group.LOCATION"
            }
            "android.permission.RECORD_AUDIO" -> {
                group = "android.permission-group.MICROPHONE"
            }
            "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE",  "android.permission.READ_PHONE_NUMBERS", "android.permission.ANSWER_PHONE_CALLS" -> {
                group = "android.permission-group.PHONE"
            }
            "android.permission.USE_SIP", "android.permission.ACCEPT_HANDOVER" -> {
                group = "android.permission-group.PHONE"
            }
            "android.permission.BODY_SENSORS", "android.permission.USE_FINGERPRINT", "android.permission.USE_BIOMETRIC" -> {
                group = "android.permission-group.SENSORS"
            }
            "android.permission.READ_SMS" -> {
                group = "android.permission-group.SMS"
            }
            "android.permission.RECEIVE_WAP_PUSH" -> {
                group = "android.permission-group.SMS"
            }
            "android.permission.RECEIVE_MMS" -> {
                group = "android.permission-group.SMS"
            }
            "android.permission.RECEIVE_SMS" -> {
                group = "android.permission-group.SMS"
            }
            "android.permission.SEND_SMS" -> {
                group = "android.permission-group.SMS"
            }
            "android.permission.READ_CELL_BROADCASTS" -> {
                group = "android.permission-group.SMS"
            }
            "android.permission.ACCESS_UCE_OPTIONS_SERVICE" -> {
                group = "android.permission-group.PHONE"
            }
            "android.permission.ACCESS_UCE_PRESENCE_SERVICE" -> {
                group = "android.permission-group.PHONE"
            }
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE" -> {
                group = "android.permission-group.STORAGE"
            }
        }
        return group
    }

    /**
     * Pre-Q path that asks PackageManager for each permission's info and then its group info,
     * keeping only the nine allowed groups. A failure on one permission is logged and the loop
     * continues. A failure reading the package info ends the whole scan.
     */
    private fun checkPermissionGroup(context: Context) {
        permissionList.clear()
        try {
            val ai = context.applicationContext.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            var permissions = ai.requestedPermissions
            permissions = CheckPermission.shouldShowRequestPermissions(activity, permissions!!)
            for(string in permissions) {
                try {
                    val info = activity.packageManager.getPermissionInfo(string!!, 0)
                    // Permissions that belong to no group are skipped here.
                    if(info != null && info!!.group != null) {
                        val groupInfo = activity.packageManager.getPermissionGroupInfo(info!!.group!!, 0)
                        if(groupInfo != null) {
                            val type = groupInfo!!.name
                            // CONTACTS passes this check, but getContentsStr has no text for it,
                            // so resetUI shows no row for that group.
                            if(type == "android.permission-group.PHONE"
                            || type == "android.permission-group.STORAGE"
                            || type == "android.permission-group.CONTACTS"
                            || type == "android.permission-group.MICROPHONE"
                            || type == "android.permission-group.LOCATION"
                            || type == "android.permission-group.CAMERA"
                            || type == "android.permission-group.CALENDAR"

                            || type == "android.permission-group.SMS"
                            || type == "android.permission-group.SENSORS") {
                                permissionList.add(type)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) { LoggerImpl.w("[CheckPermissionLayoutV2] " + string + " Exception : " + e) } }

        } catch (e: java.lang.Exception) { LoggerImpl.w("[CheckPermissionLayoutV2] " + e) }
        // Merges duplicates, because several permissions resolve to the same group.
        val set = HashSet<String>(permissionList)
        permissionList.clear();
        permissionList.addAll(set)
        // Appends without resetting the list; since init calls this only once per instance,
        // commonList ends up holding at most one "Common".
        if(permissionList.size > 0) {
            commonList.add("Common")
        }
    }

    /**
     * Finds the popup's content container and OK button, clears the rows from a previous pass,
     * then adds one row per group that has both a title and a description. It must run after
     * inflation, since findViewById searches only this view's children.
     */
    private fun resetUI() {
        permissionLayoutContentView = findViewById<View>(context.resources.getIdentifier("hive_permission_scroll_content_linear", "id", context.packageName)) as LinearLayout
        permissionLayoutButtonOK = findViewById<View>(context.resources.getIdentifier("hive_permission_dialog_main_button", "id", context.packageName)) as TextView

        permissionLayoutButtonOK.setTouchEffect { finish() }

        // Empties each row built by the previous pass before the tracking list is reset.
        for(textView in textViewArr) {
            textView.removeAllViews()
        }
        textViewArr.clear()

        val count = permissionList.size
        for(i in 0 until count) {
            // Groups without text get no row; for example, [CAMERA, CONTACTS] produces a single
            // row, for CAMERA.
            if(getContentsStr(permissionList[i], 0).isBlank() || getContentsStr(permissionList[i], 1).isBlank()) {
                continue
            }

            val newTextView = View.inflate(activity, context.resources.getIdentifier("hive_permission_content", "layout", context.packageName), null) as LinearLayout
            val newTextViewTemp = newTextView.findViewById<View>(context.resources.getIdentifier("hive_permission_string_text_view", "id", context.packageName)) as TextView
            val titleStr = getContentsStr(permissionList[i], 0)
            val detailStr = getContentsStr(permissionList[i], 1)
            // Title colour follows the theme: dark text on the light theme, white text otherwise.
            val themeColor = if(Configuration.hiveTheme == Configuration.HiveTheme.hiveLight) "#2d3137" else "#ffffff"

            // The flag-taking fromHtml overload exists only from N; older devices use the
            // single-argument form. Either way the title is bold, with the description on the line
            // below.
            val newContentsText =  if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml("<font face='sans-serif' color='$themeColor'> <b> $titleStr </b></font> <br> $detailStr", Html.FROM_HTML_MODE_LEGACY)
            } else {
                Html.fromHtml("<font face='sans-serif' color='$themeColor'> <b> $titleStr </b></font> <br> $detailStr")
            }

            newTextViewTemp.text = newContentsText
            // The row for the last index loses its margins so the list ends flush. Because i
            // counts every group, if the last group is skipped for lacking text, no row has its
            // margins cleared.
            if(i == count - 1) {
                val layoutPara = newTextViewTemp.layoutParams as LinearLayout.LayoutParams
                layoutPara.setMargins(0, 0, 0, 0)
            }

            textViewArr.add(newTextView)
            permissionLayoutContentView.addView(newTextView)
        }

        // Shows the message whenever any group was found, even if every group was skipped for
        // lacking text.
        if (count > 0) {
            val messageTextView: TextView = findViewById<View>(context.resources.getIdentifier("hive_permission_dialog_message", "id", context.packageName)) as TextView
            messageTextView.visibility = TextView.VISIBLE
        }

        // This listener removes itself on the first layout pass and does nothing else; the SDK
        // check picks between the current and the older name of the removal method.
        permissionLayoutButtonOK.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    permissionLayoutButtonOK.viewTreeObserver.removeOnGlobalLayoutListener(this)
                } else {
                    permissionLayoutButtonOK.viewTreeObserver.removeGlobalOnLayoutListener(this)
                }
            }
        })
    }

    /**
     * Only notifies the listener; hiding or removing the popup is left to it.
     */
    fun finish() {
        finishedListener?.onFinished()
    }

    /**
     * Maps a group name to a category. CALENDAR, SMS, SENSORS, CONTACTS, null and any other value
     * fall through to Other.
     */
    fun getPermissionViewCategory (permissionName: String?): Permission.PermissionCategory {
        when(permissionName) {
            "android.permission-group.PHONE" -> return Permission.PermissionCategory.Phone
            "android.permission-group.STORAGE" -> return Permission.PermissionCategory.Storage
            "android.permission-group.CONTACTS" -> return Permission.PermissionCategory.Contacts
            "android.permission-group.MICROPHONE" -> return Permission.PermissionCategory.Microphone
            "android.permission-group.LOCATION" -> return Permission.PermissionCategory.Location
            "android.permission-group.CAMERA" -> return Permission.PermissionCategory.Camera
            "Common" -> return Permission.PermissionCategory.Common
            else -> return Permission.PermissionCategory.Other
        }
    }

    /**
     * Returns the title (index 0) or description (index 1) for a group, read from res, with ids
     * resolved through the application context. An unknown group yields "" at both indexes.
     */
    fun getContentsStr(res: Resources, groupName: String, index: Int): String {
        var titleStr: String = ""
        var descStr: String = ""
        when(groupName) {
            "android.permission-group.PHONE"       ->  {
                titleStr = res.getString(mContext.resources.getIdentifier("hive_permission_phone_title", "string", mContext.packageName))
                descStr = res.getString(mContext.resources.getIdentifier("hive_permission_phone_desc", "string", mContext.packageName))
            }
            "android.permission-group.STORAGE"     ->  {
                titleStr = res.getString(mContext.resources.getIdentifier("hive_permission_storage_title", "string", mContext.packageName))
                descStr = res.getString(mContext.resources.getIdentifier("hive_permission_storage_desc", "string", mContext.packageName))
            }
            "android.permission-group.MICROPHONE"  ->  {
                titleStr = res.getString(mContext.resources.getIdentifier("hive_permission_microphone_title", "string", mContext.packageName))
                descStr = res.getString(mContext.resources.getIdentifier("hive_permission_microphone_desc", "string", mContext.packageName))
            }
            "android.permission-group.LOCATION"    ->  {
                titleStr = res.getString(mContext.resources.getIdentifier("hive_permission_location_title", "string", mContext.packageName))
                descStr = res.getString(mContext.resources.getIdentifier("hive_permission_location_desc", "string", mContext.packageName))
            }
            "android.permission-group.CAMERA"      ->  {
                titleStr = res.getString(mContext.resources.getIdentifier("hive_permission_camera_title", "string", mContext.packageName))
                descStr = res.getString(mContext.resources.getIdentifier("hive_permission_camera_desc", "string", mContext.packageName))
            }
            "android.permission-group.CALENDAR"      ->  {
                titleStr = res.getString(mContext.resources.getIdentifier("hive_permission_calendar_title", "string", mContext.packageName))
                descStr = res.getString(mContext.resources.getIdentifier("hive_permission_calendar_desc", "string", mContext.packageName))
            }

            "android.permission-group.SMS"      ->  {
                titleStr = res.getString(mContext.resources.getIdentifier("hive_permission_sms_title", "string", mContext.packageName))
                descStr = res.getString(mContext.resources.getIdentifier("hive_permission_sms_desc", "string", mContext.packageName))
            }

            "android.permission-group.SENSORS"      ->  {
                titleStr = res.getString(mContext.resources.getIdentifier("hive_permission_sensors_title", "string", mContext.packageName))
                descStr = res.getString(mContext.resources.getIdentifier("hive_permission_sensors_desc", "string", mContext.packageName))
            }
        }

        // Packing both strings into a list lets index pick one; any value other than 0 or 1 throws
        // IndexOutOfBoundsException.
        val list: ArrayList<String> = ArrayList()
        list.add(titleStr)
        list.add(descStr)

        return list[index]
    }

    /**
     * Reads the popup's title text from res, resolving the id through the application context.
     */
    fun getTitleStr(res: Resources): String {
        val target = res.getString(mContext.resources.getIdentifier("hive_permission_ui_title", "string", mContext.packageName))
        return target
    }

    /**
     * Uses the same table as the Resources overload but reads through the activity; resetUI calls
     * this one. For example, (CAMERA group, 0) returns the camera title, and (CONTACTS group, 1)
     * returns "".
     */
    fun getContentsStr(groupName: String, index: Int): String {
        var titleStr: String = ""
        var descStr: String = ""
        when(groupName) {
            "android.permission-group.PHONE"       ->  {
                titleStr = activity.getString(mContext.resources.getIdentifier("hive_permission_phone_title", "string", mContext.packageName))
                descStr = activity.getString(mContext.resources.getIdentifier("hive_permission_phone_desc", "string", mContext.packageName))
            }
            "android.permission-group.STORAGE"     ->  {
                titleStr = activity.getString(mContext.resources.getIdentifier("hive_permission_storage_title", "string", mContext.packageName))
                descStr = activity.getString(mContext.resources.getIdentifier("hive_permission_storage_desc", "string", mContext.packageName))
            }
            "android.permission-group.MICROPHONE"  ->  {
                titleStr = activity.getString(mContext.resources.getIdentifier("hive_permission_microphone_title", "string", mContext.packageName))
                descStr = activity.getString(mContext.resources.getIdentifier("hive_permission_microphone_desc", "string", mContext.packageName))
            }
            "android.permission-group.LOCATION"    ->  {
                titleStr = activity.getString(mContext.resources.getIdentifier("hive_permission_location_title", "string", mContext.packageName))
                descStr = activity.getString(mContext.resources.getIdentifier("hive_permission_location_desc", "string", mContext.packageName))
            }
            "android.permission-group.CAMERA"      ->  {
                titleStr = activity.getString(mContext.resources.getIdentifier("hive_permission_camera_title", "string", mContext.packageName))
                descStr = activity.getString(mContext.resources.getIdentifier("hive_permission_camera_desc", "string", mContext.packageName))
            }
            "android.permission-group.CALENDAR"      ->  {
                titleStr = activity.getString(mContext.resources.getIdentifier("hive_permission_calendar_title", "string", mContext.packageName))
                descStr = activity.getString(mContext.resources.getIdentifier("hive_permission_calendar_desc", "string", mContext.packageName))
            }

            "android.permission-group.SMS"      ->  {
                titleStr = activity.getString(mContext.resources.getIdentifier("hive_permission_sms_title", "string", mContext.packageName))
                descStr = activity.getString(mContext.resources.getIdentifier("hive_permission_sms_desc", "string", mContext.packageName))
            }

            "android.permission-group.SENSORS"      ->  {
                titleStr = activity.getString(mContext.resources.getIdentifier("hive_permission_sensors_title", "string", mContext.packageName))
                descStr = activity.getString(mContext.resources.getIdentifier("hive_permission_sensors_desc", "string", mContext.packageName))
            }
        }

        val list: ArrayList<String> = ArrayList()
        list.add(titleStr)
        list.add(descStr)

        // Only 0 and 1 are valid indexes; any other value throws IndexOutOfBoundsException.
        return list[index]
    }

    /**
     * Returns the title (0) or description (1) for "Common"; any other name yields "". Ids are
     * resolved through this view's context.
     */
    fun getCommonContentsStr(res: Resources, commonName: String, index: Int): String {
        var titleStr: String = ""
        var descStr: String = ""

        when(commonName) {
            "Common" -> {
                titleStr = res.getString(context.resources.getIdentifier("hive_permission_common_title", "string", context.packageName))
                descStr = res.getString(context.resources.getIdentifier("hive_permission_common_desc", "string", context.packageName))
            }
        }

        val list: ArrayList<String> = ArrayList()
        list.add(titleStr)
        list.add(descStr)

        return list[index]
    }

    /**
     * Same lookup as the Resources overload, read through the activity instead.
     */
    fun getCommonContentsStr(commonName: String, index: Int): String {
        var titleStr: String = ""
        var descStr: String = ""

        when(commonName) {
            "Common" -> {
                titleStr = activity.getString(context.resources.getIdentifier("hive_permission_common_title", "string", context.packageName))
                descStr = activity.getString(context.resources.getIdentifier("hive_permission_common_desc", "string", context.packageName))
            }
        }

        val list: ArrayList<String> = ArrayList()
        list.add(titleStr)
        list.add(descStr)

        // An index other than 0 or 1 throws IndexOutOfBoundsException.
        return list[index]
    }
}
