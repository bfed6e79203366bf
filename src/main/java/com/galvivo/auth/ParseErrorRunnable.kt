/*
 * Runnable that logs an error and reports INVALID_PARAM with code AuthInvalidConfigurationXml to
 * the optional initialize listener, with null as the second argument; a null listener gets
 * nothing.
 */
package com.galvivo.auth

import android.util.Log
import com.galvivo.Auth
import com.galvivo.ResultAPI

internal class ParseErrorRunnable(
    private val initializeListener: Auth.AuthInitializeListener?
) : Runnable {

    override fun run() {

        Log.e("HIVE", "parse error - check configuration xml file")

        val resultAPI = ResultAPI(
            ResultAPI.INVALID_PARAM,
            ResultAPI.Code.AuthInvalidConfigurationXml,
            "parse error - check configuration xml file"
        )

        initializeListener?.onAuthInitialize(resultAPI, null)
    }
}
