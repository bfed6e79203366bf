/*
 * On logout, tears down the local auth state in this order: resets the lifecycle, deletes the
 * property file, marks auth as not initialized and resets memory.
 */
package com.galvivo.auth

import com.galvivo.Auth
import com.galvivo.ResultAPI
import com.galvivo.base.Property
import com.galvivo.standalone.HiveLifecycle

internal class ResetLogoutListener : Auth.AuthLogoutListener {
    override fun onAuthLogout(result: ResultAPI) {
        HiveLifecycle.onReset()
        Property.INSTANCE.deletePropertyFile()
        AuthImpl.setInitialize(false)
        AuthImpl.memoryReset()
    }

}
