/*
 * Opens the UserAgreeDialog activity from the shared Configuration.context. It passes the
 * agreement version, the agreement URL and the extra URL from a GetAgreement response as intent
 * extras. As a Runnable it can be posted to any thread or handler.
 */
package com.galvivo.auth

import android.content.Intent
import com.prilerex.hiveprotocol.activeuser.GetAgreement
import com.galvivo.Configuration

internal class NeedAgreementShowingRunnable(
    private val responseGetAgreementData: GetAgreement.GetAgreementResponse
) : Runnable {
    override fun run() {
        val intent = Intent(Configuration.context, UserAgreeDialog::class.java)
        intent.putExtra("agreement_version", responseGetAgreementData.agreement_version)
        intent.putExtra("url", responseGetAgreementData.agreement_url)
        intent.putExtra("agreement_ex_url", responseGetAgreementData.agreement_ex_url)
        Configuration.context.startActivity(intent)
    }
}
