/*
 * Handles the end of the auth permission check. It marks the check as done only if the permission
 * view was requested or is switched on in config, then fetches the whitelist domain before
 * reporting that init has finished.
 */
package com.galvivo.auth

import com.galvivo.Auth
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.permission.CheckPermission
import com.galvivo.permission.PermissionImpl

internal class CheckPermissionListener(private val initListener: AuthImpl.AuthInitListener?) : CheckPermission.OnAuthCheckPermissionListener {
    override fun onAuthCheckPermissionListener() {
        LoggerImpl.d(Auth.TAG, "[Auth] onAuthCheckPermissionListener")
        if (PermissionImpl.hasCalledRequestPermissionViewData() || ConfigurationImpl.getHivePermissionViewOn()) {
            CheckPermission.checked()
        }

        // Code 0 goes to initListener only after the whitelist request calls back, and whatever
        // the whitelist outcome. A null listener skips the report.
        AuthImpl.requestGetWhitelistDomain { initListener?.onFinish(0) }
    }
}
