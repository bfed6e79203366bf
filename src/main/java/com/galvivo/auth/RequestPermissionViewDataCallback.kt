/*
 * Wraps a permission view data listener, logging each callback under the AuthV4 tag before
 * forwarding the data.
 */
package com.galvivo.auth

import com.galvivo.AuthV4
import com.galvivo.Permission
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

class RequestPermissionViewDataCallback(private val fApiName: String,
                                        private val listener: Permission.PermissionViewDataListener) : Permission.PermissionViewDataListener {
    override fun onPermissionViewData(result: ResultAPI,
                                      data: Permission.PermissionViewData?) {
        // Skip and in-progress codes from either the Auth or the AuthV4 family become a SUCCESS
        // result with the Auth-family code, so the inner listener sees one code per case; any
        // other result passes unchanged.
        val resultApi = when (result.code) {
            ResultAPI.Code.AuthSkipPermissionView,
            ResultAPI.Code.AuthV4SkipPermissionView -> ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.AuthSkipPermissionView)
            ResultAPI.Code.AuthInProgressRequestPermissionViewData,
            ResultAPI.Code.AuthV4InProgress -> ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.AuthInProgressRequestPermissionViewData)
            else -> result
        }
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString() + (data?.toString() ?: ""))
        listener.onPermissionViewData(resultApi, data)
    }
}
