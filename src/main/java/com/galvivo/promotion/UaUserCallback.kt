/*
 * Converts a UaUser result for a handler that also takes invitation data: a successful response's
 * JSON content becomes AppInvitationData, while a failed response or a parse exception leaves it
 * null.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.UaUser
import com.galvivo.Promotion
import com.galvivo.analytics.logger.LoggerImpl

internal class UaUserCallback(private val callback: (UaUser, Promotion.AppInvitationData?) -> Unit) : (UaUser) -> Unit {
    override fun invoke(it: UaUser) {
        // Invitation data is only parsed from a successful response; otherwise null is passed on
        var data: Promotion.AppInvitationData? = null
        if (it.response.isSuccess) {
            try {
                val uaUserResponse = it.response.contentJSONObject.toString()
                data = Promotion.AppInvitationData(uaUserResponse)
            } catch (e: Exception) {
                e.printStackTrace()
                LoggerImpl.w(Promotion.TAG, "[PromotionNetwork] uaUser Exception: $e")
            }
        }
        // This call is also reached after a caught parse exception, so the handler must accept
        // null data.
        callback(it, data)
    }
}
