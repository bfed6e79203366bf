/*
 * Wraps a permission-view listener: it folds the skip and in-progress codes, in both their older
 * and V4 forms, into success results carrying the V4 code, logs the API callback, then passes the
 * result on.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.Permission
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

class PermissionViewDataCallback(val fApiName: String, val listener: Permission.PermissionViewDataListener) : Permission.PermissionViewDataListener {
    override fun onPermissionViewData(result: ResultAPI, permissionViewData: Permission.PermissionViewData?) {
        var resultAPI : ResultAPI = result
        // Any other code, failures included, is forwarded unchanged; the rebuilt results carry no
        // message from the original.
        when(result.code) {
            ResultAPI.Code.AuthSkipPermissionView,
            ResultAPI.Code.AuthV4SkipPermissionView -> {
                resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.AuthV4SkipPermissionView)
            }
            ResultAPI.Code.AuthInProgressRequestPermissionViewData,
            ResultAPI.Code.AuthV4InProgress -> {
                resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.AuthV4InProgress)
            }
            else -> {
            }
        }
        // The view data is appended to the log text only when it is present.
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultAPI.toString() + (permissionViewData?.toString() ?: ""))
        listener.onPermissionViewData(resultAPI, permissionViewData)
    }
}
