/*
 * Records a positive download-check result only when the add-download response reports success; a
 * failure changes nothing.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.provision.AddDownload

internal object RequestProvisionDownloadHandler : (AddDownload) -> Unit {
    override fun invoke(it: AddDownload) {
        if (it.response.isSuccess) {
            AuthV4Verifier.saveCheckDownloadResult(true)
        }
    }
}
