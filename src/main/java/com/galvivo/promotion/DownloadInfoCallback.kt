/*
 * When a Cpi response reports success, it records the download info version through PromotionImpl;
 * a failure changes nothing.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.Cpi

internal object DownloadInfoCallback : (Cpi) -> Unit {
    override fun invoke(cpi: Cpi) {
        if (cpi.response.isSuccess) {
            PromotionImpl.saveDownloadInfoVersion()
        }
    }
}
