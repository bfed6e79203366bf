/*
 * Turns a UaUser promotion response and optional invitation data into a ResultAPI, logs it under
 * the API name given at construction, and hands both to the AppInvitationDataListener. A failed
 * response yields a network-error result. Otherwise the result is a success carrying the server's
 * result message.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.UaUser
import com.galvivo.Promotion
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

class AppInvitationDataCallback constructor(
    private val fApiName: String,
    private val listener: Promotion.AppInvitationDataListener
) :
    (UaUser, Promotion.AppInvitationData?) -> Unit {
    override fun invoke(response: UaUser, data: Promotion.AppInvitationData?) {
        if (response.response.isFailure) {
            LoggerImpl.w(Promotion.TAG, "[Promotion] request failed")
            val api = ResultAPI(
                ResultAPI.NETWORK,
                ResultAPI.Code.PromotionNetworkError,
                response.response.toString()
            )
            LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, api.toString())
            // On failure the listener always gets null data, whatever data was passed in; it is
            // called directly on the invoking thread, not posted to the main looper.
            listener.onAppInvitationData(api, null)
        } else {
            LoggerImpl.i(Promotion.TAG, "[getAppInvitationData] acquisition network success")
            val result = ResultAPI(
                ResultAPI.Code.Success,
                response.response.resultMessage
            )
            LoggerImpl.dL(
                Promotion.TAG,
                "[getAppInvitationData] result : $result, AppInvitationData : $data"
            )
            LoggerImpl.apiCallbackLog(Promotion.TAG, fApiName, result.toString())
            listener.onAppInvitationData(result, data)
        }
    }
}
