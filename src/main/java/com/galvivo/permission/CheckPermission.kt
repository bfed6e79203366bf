package com.galvivo.permission

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import com.galvivo.Auth
import com.galvivo.HiveActivity
import com.galvivo.PlatformHelper
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthKeys
import com.galvivo.auth.UserAgreeDialog
import com.galvivo.base.Property
import com.galvivo.platformhelper.PlatformHelperImpl
import com.galvivo.ui.Resource

/**
 * Auth 권한 관리 클래스.
 */
@TargetApi(Build.VERSION_CODES.M)
internal object CheckPermission {

    /**
     * 허용되어야하는 permission list
     */
    private val PERMISSIONS = ArrayList<String>()

    /**
     * 권한 현황 체크 action
     */
    val CHECK_PERMISSION_ACTION = "com.galvivo.auth.CHECK_PERMISSION"

    /**
     * 권한 결과에 대한 request code
     */
    val CHECK_PERMISSION_REQUEST_CODE = 29512

    /**
     * os 권한 설정화면에 대한 request code
     */
    val SETTING_ACTION_REQUEST_CODE = 31112

    /**
     * storage 권한에 대한 enable 체크
     */
    private var isEnableRequestStoragePermission = false

    /**
     * Listener 객체
     */
    internal var listener: OnAuthCheckPermissionListener? = null


    init {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] create")
        // The phone permission is always PERMISSIONS[0], and getCheckPermissionCase maps index 0
        // to cases 3 and 4.
        PERMISSIONS.add(if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) android.Manifest.permission.READ_PHONE_NUMBERS else android.Manifest.permission.READ_PHONE_STATE)
    }

    /**
     * 설치 중 OS 권한 요청이 되었는지 여부. 항상 false를 리턴한다.
     */
    fun isOSpermissionRequestedWhileSetup(): Boolean {
        return false
    }

    /**
     * 설치 중 OS 권한 요청이 되었음을 로그로 남긴다.
     */
    fun osPermissionRequestedWhileSetup() {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] os permission is requested while setup")
    }

    /**
     * storage 권한에 대한 허가가 필요할 경우 enable 가능하도록 외부에서 호출이 필요하다.
     */
    fun setEnableRequestStoragePermission() {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] setEnableRequestStoragePermission")
        // The flag keeps the storage permission from being added twice; added after the phone
        // permission, it sits at index 1, which maps to cases 5 and 6.
        if (!isEnableRequestStoragePermission) {
            PERMISSIONS.add(if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Manifest.permission.READ_EXTERNAL_STORAGE else Manifest.permission.WRITE_EXTERNAL_STORAGE)
            LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] storage and Permission List : ${PERMISSIONS.toString()}")
        }
        isEnableRequestStoragePermission = true
    }

    /**
     * 권한 요청이 완료되었을 때 호출될 listener를 설정한다.
     */
    fun setListener(listener: OnAuthCheckPermissionListener) {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] setParam")
        this.listener = listener
    }

    /**
     * 설정된 listener를 리턴
     */
    fun getListener(): OnAuthCheckPermissionListener? {
        return listener
    }

    /**
     * permission status를 받아오는 메소드
     *
     * @param permissions   : 권한 현황을 체크할 permission list
     * @param activity      : 메소드를 호출하는 activity
     * @return              : permission이 아직 허용되지 않는 permission list, 모두 허용되거나 이미 초기화를 했다면 empty list
     */
    fun shouldShowRequestPermissions(activity: Activity, permissions: Array<String>): Array<String> {
        // Only the exact string "true" written by checked() counts; a missing or other value means
        // never checked.
        val isChecked = TextUtils.equals("true", Property.INSTANCE.getValue(AuthKeys.IS_CHECKED_PERMISSION))
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] isChecked: $isChecked")

        val list = ArrayList<String>()
        for (permission in permissions) {
            try {
                // 이미 본 앱에서  해당 권한 요청을 한 적이 있었으면 needPopup 값을 true로 두고 checkSelfPermission 을 확인하고
                // 본 앱이 설치 된 직후 한 번도 해당 권한 요청을 한 적이 없으면 needPopup 값을 true로 둘 수 없기 때문에
                // 일단 checkSelfPermission 을 확인한다.
                var needPopup = true
                // Once checked, a denied permission is listed only if the system would still show
                // a rationale. One denied with no rationale drops out, so the result can be empty
                // while permissions are not granted.
                if (isChecked) {
                    needPopup = activity.shouldShowRequestPermissionRationale(permission)
                    LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] isChecked: Show a rationale? $needPopup ($permission)")
                }

                if (needPopup && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission)
                }
            } catch (e: Exception) {
                LoggerImpl.w(Auth.TAG, "[AuthCheckPermission] isChecked ignore exception: $e ($permission)")
            }
        }
        return list.toTypedArray()
    }

    /**
     * 초기화를 했는지 여부를 조사
     *
     * @return          : 초기화를 했는지. 모두 허용되었거나 초기화를 이미 했다면 true, 한번도 초기화 한 적 없거나 일부가 허용되지 않았다면 false
     */
    fun isChecked(): Boolean {
        val activity = HiveActivity.getRecentActivity()
        // True means nothing is left to ask for, which is not the same as every permission being
        // granted.
        val deniedPermissions = shouldShowRequestPermissions(activity, PERMISSIONS.toTypedArray())
        return deniedPermissions.isEmpty()
    }

    /**
     * 권한 초기화를 했다고 저장
     */
    fun checked() {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] checked")
        // writeProperties persists the flag so later shouldShowRequestPermissions calls take the
        // rationale path.
        Property.INSTANCE.setValue(AuthKeys.IS_CHECKED_PERMISSION, "true")
        Property.INSTANCE.writeProperties()
    }

    /**
     * 초기화를 거절한 permission list를 리턴
     *
     * @param context   : 메소드를 호출하는 context
     * @return          : 초기화를 거절한 permission list, 한번도 거절한 적 없다면 empty list
     */
    fun getDeniedPermissionList(context: Context): Array<String> {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] checkPermission")

        val permissions = ArrayList<String>()
        for (permission in PERMISSIONS) {
            // Unlike shouldShowRequestPermissions, this ignores the checked flag and rationale and
            // lists every permission not granted.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] $permission permission denied.")
                permissions.add(permission)
            } else {
                LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] $permission permission granted.")
            }
        }
        return permissions.toTypedArray()
    }

    /**
     * permission request를 위한 설문조사 text를 리턴.
     *
     * @param context   : 메소드를 호출하는 context
     * @return          : 설문조사 text list
     */
    fun getFlipperText(context: Context): Array<String> {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] getFlipperText")

        // Always three entries: two survey pages, then the skip label.
        val flipperTextList = Array(3) { "" }

        val request13 = Resource.getString("hive_permission_request13")
        val request14 = Resource.getString("hive_permission_request14")
        val request15 = Resource.getString("hive_permission_request15")
        val request16 = Resource.getString("hive_permission_request16")
        val request17 = Resource.getString("hive_permission_request17")

        flipperTextList[0] = "$request13\n$request14\n\n$request17"
        flipperTextList[1] = "$request15\n$request16\n\n$request17"
        // Falls back to "SKIP" when the resource string is missing.
        flipperTextList[2] = Resource.getString("hive_permission_skip") ?: "SKIP"

        return flipperTextList
    }

    /**
     * case number 에 따라 toast msg를 return.
     *
     * @param activity   : 메소드를 호출하는 activity
     * @return           : toast msg
     */
    fun getToastMsg(activity: Activity): String? {
        val case = getCheckPermissionCase(activity)

        var tag = "hive_permission_request4"
        // Every branch of the when sets tag, so the initial value is never used.
        when (case) {
            /**
             * setting to initialize
             */
            3, 4 -> {
                tag = "hive_permission_request4"
            }
            /**
             * re-setting to initialize
             */
            5, 6 -> {
                tag = "hive_permission_request7"
            }
            /**
             * denied to initialize
             */
            else -> {
                tag = "hive_permission_request1"
            }
        }

        val msg= Resource.getString(tag)
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] getToastMsg : $msg")
        return msg
    }

    /**
     * 설문조사를 위해 case number 를 리턴
     *
     * @param activity   : 메소드를 호출하는 activity
     * @return           : case number
     */
    fun getCheckPermissionCase(activity: Activity): Int {

        for (perma in PERMISSIONS) {
            LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] getCheckPermissionCase PERMISSIONS: $perma")
        }

        var case = 0
        var denied_count = 0
        var isRequireSetting = false
        // Only the last denied index is kept; it matters only when exactly one permission is
        // denied.
        var denied_index = 0
        for (i in 0 until PERMISSIONS.count()) {
            if (activity.checkSelfPermission(PERMISSIONS[i]) == PackageManager.PERMISSION_GRANTED) {
                denied_count += 0
            } else {
                denied_count--
                denied_index = i
                // A denied permission with no rationale means the system dialog will not be shown
                // for it, so the user must grant it in app settings. One such permission makes
                // isRequireSetting true for the whole result.
                if (!activity.shouldShowRequestPermissionRationale(PERMISSIONS[i])) {
                    LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] selectCheckPermissionCase - isRequireSetting: " + PERMISSIONS[i])
                    // need permission set (app detail of settings)
                    isRequireSetting = true
                } else {
                    // denied request popup
                }
            }
        }

        // denied_count falls by one per denied permission, so -1 means exactly one is denied.
        // Example: with phone and storage listed and only storage denied, denied_index is 1 and
        // the case is 5, or 6 if a settings visit is needed. Several denied gives 1 or 2; none
        // denied leaves 0.
        if (denied_count == -1) {
            // 하나의 permission만 거절된 경우, 거절된 permission의 index에 따라 case를 정한다.
            if (denied_index == 0) {
                case = if (isRequireSetting) 4 else 3
            } else if (denied_index == 1) {
                case = if (isRequireSetting) 6 else 5
            } else {
                case = if (isRequireSetting) 2 else 1
            }
        } else if (denied_count != 0) {
            // 여러 permission이 거절된 경우
            case = if (isRequireSetting) 2 else 1
        }
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] selectCheckPermissionCase : " + case)
        return case
    }

    /**
     * request permission
     *
     * @param context : 메소드를 호출하는 context
     */
    fun requestPermission(context: Context) {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] requestPermission.")

        // The dialog activity is started from the main looper whatever thread calls this.
        val mainThreadHandler = Handler(context.getMainLooper())
        mainThreadHandler.post {
            val intent = Intent(context, UserAgreeDialog::class.java)
            intent.action = CHECK_PERMISSION_ACTION
            context.startActivity(intent)
        }
    }

    /**
     * request permission. it doesn't required setup action.
     *
     * @param context : 메소드를 호출하는 context
     */
    fun requestPermissionWithoutPermissionDescription(context: Context) {
        LoggerImpl.d(Auth.TAG, "[AuthCheckPermission] requestPermissionWithoutPermissionDescription.")
        val list = getDeniedPermissionList(context).asList()
        // The listener is called once the request finishes, whatever was granted or denied.
        PlatformHelperImpl.requestUserPermissions(list, object : PlatformHelper.RequestUserPermissionsListener {
            override fun onRequestUserPermissions(result: ResultAPI, granted: List<String>, denied: List<String>) {
                getListener()?.onAuthCheckPermissionListener()
            }
        })
    }

    interface OnAuthCheckPermissionListener {
        fun onAuthCheckPermissionListener()
    }

    interface RequestHivePermissionListener {
        fun onCompleteCheckPermission(state: Int)
    }
}
