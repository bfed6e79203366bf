/*
 * Forwards a device-registration response to the listener, swapping any failed result for a
 * device-registration network-error code.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.DeviceRegistered
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class DeviceRegisteredCallback(private val listener: SocialHive.AsyncRequestListener) :
    (ResultAPI, DeviceRegistered) -> Unit {
    override fun invoke(result: ResultAPI, response: DeviceRegistered) {
        var resultAPI = result
        if (!result.isSuccess) {
            resultAPI = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorDeviceRegistered, "")
        }
        // The response's content JSON is passed on even when the result failed.
        listener.onComplete(resultAPI, response.response.contentJSONObject)
    }
}
