/*
 * Waits for the install referrer client to finish setup, then reads the referrer string from the
 * client held in the shared reference and starts ReferrerService with it under the "referrer"
 * extra. It uses the provider's stored context to do this.
 */
package com.galvivo.analytics

import android.content.Intent
import android.os.Build
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.prilerex.hivecore.HiveCoreInitProvider
import com.galvivo.installreferrer.ReferrerService
import kotlin.jvm.internal.Ref

// Once the referrer client is connected, hands the install referrer to ReferrerService.
class PlayServiceReferrerListener(private val referrerClient: Ref.ObjectRef<InstallReferrerClient>) :
    InstallReferrerStateListener {

    /**
     * A lost connection is ignored and never retried here.
     */
    override fun onInstallReferrerServiceDisconnected() {}

    override fun onInstallReferrerSetupFinished(responseCode: Int) {

        when (responseCode) {
            // Every other response code falls through, so no service is started.
            InstallReferrerClient.InstallReferrerResponse.OK -> {
                try {
                    // This reads the client only now, so it must be assigned to the reference
                    // before setup finishes.
                    val response: ReferrerDetails = referrerClient.element.installReferrer
                    val referrerUrl = response.installReferrer

                    val referrerService =
                        Intent(HiveCoreInitProvider.initContext, ReferrerService::class.java)
                    referrerService.putExtra("referrer", referrerUrl)
                    // From API 26 onward, the foreground variant is used to start the service.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        HiveCoreInitProvider.initContext.startForegroundService(referrerService)
                    } else {
                        HiveCoreInitProvider.initContext.startService(referrerService)
                    }

                } catch (e: Exception) {
                    // Failures are only printed, so the referrer is dropped.
                    e.printStackTrace()
                }
            }
        }
    }

}
