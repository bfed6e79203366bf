package com.galvivo

/**
 * Listeners of the platform helper (PlatformHelperImpl): sharing and runtime permission requests.
 */
object PlatformHelper {
    const val TAG = "PlatformHelper"

    interface PlatformHelperListener {
        fun onShare(isSuccess: Boolean)
    }

    interface RequestUserPermissionsListener {
        fun onRequestUserPermissions(result: ResultAPI, granted: List<String>, denied: List<String>)
    }
}
