package com.galvivo.auth

import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.permission.CheckPermission
import com.galvivo.permission.PermissionImpl

/**
 * Hive 권한 확인 결과를 수신하는 리스너
 *
 * @param listener 권한 확인 완료 이벤트를 수신하는 리스너
 */
internal class RequestHivePermissionAuthCheckListener(private val listener: CheckPermission.RequestHivePermissionListener) : CheckPermission.OnAuthCheckPermissionListener{
    override fun onAuthCheckPermissionListener() {
        // Marked checked only if view data was requested or the permission view is enabled.
        if (PermissionImpl.hasCalledRequestPermissionViewData() || ConfigurationImpl.getHivePermissionViewOn()) {
            CheckPermission.checked()
        }

        // Completion is always reported with 0, whether or not the check was marked.
        listener.onCompleteCheckPermission(0)
    }
}
