/*
 * Runnable that logs a configuration XML parse error and reports it to the setup listener as an
 * INVALID_PARAM result with no sign-in data.
 */
package com.galvivo.authv4

import android.util.Log
import com.galvivo.AuthV4
import com.galvivo.ResultAPI

/**
 * configuration xml 파싱 실패 Runnable
 */
internal class SetupParseErrorRunnable(
    private val setupListener: AuthV4.AuthV4SetupListener?
) : Runnable {
    override fun run() {
        val msg = "parse error - check configuration xml file"
        Log.e("HIVE", msg)
        // inProgressSetup is reset only when a listener exists; with a null listener it keeps its
        // value.
        if (setupListener != null) {
            AuthV4Impl.inProgressSetup = false
            setupListener.onAuthV4Setup(
                ResultAPI(
                    ResultAPI.INVALID_PARAM,
                    ResultAPI.Code.AuthV4InvalidConfigurationXml,
                    msg
                ),
                false, null, null
            )
        }
    }
}
