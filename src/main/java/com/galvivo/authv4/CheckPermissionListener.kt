/*
 * Runs once the permission check completes, optionally marks the check as done, then always calls
 * AuthV4Impl.requestProvisionBlockedCountry.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.permission.CheckPermission
import com.galvivo.permission.PermissionImpl

/**
 * 퍼미션 체크 완료 Listener 구현체
 */
internal class CheckPermissionListener : CheckPermission.OnAuthCheckPermissionListener {
    override fun onAuthCheckPermissionListener() {
        LoggerImpl.d(AuthV4.TAG, "[AuthV4] onAuthCheckPermissionListener")
        // The check is marked only when the permission view data was requested or the permission
        // view is configured on.
        if (PermissionImpl.hasCalledRequestPermissionViewData() || ConfigurationImpl.getHivePermissionViewOn()) {
            CheckPermission.checked()
        }

        AuthV4Impl.requestProvisionBlockedCountry()
    }
}
