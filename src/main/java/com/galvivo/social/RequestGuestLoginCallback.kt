/*
 * Completes a guest login. On success it stores the returned guest value, records the current uid,
 * moves the session into AuthImpl and hands the remaining response to the listener. It then starts
 * push for the current account.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.GuestLogin
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.auth.AuthImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Property
import com.galvivo.push.PushImpl

internal class RequestGuestLoginCallback constructor(
    private val listener: SocialHive.AsyncRequestListener,
) : (ResultAPI, GuestLogin) -> Unit {
    override fun invoke(resultApi: ResultAPI, guestLoginParam: GuestLogin) {
        if (resultApi.isSuccess) {
            try {
                // This is stored before the uid check, so the value stays saved even when the
                // branch below reports an error.
                Property.INSTANCE.setValue(
                    SocialKeys.PEPPERMINT_GUEST,
                    guestLoginParam.response.jsonResponseData.optString(SocialKeys.PEPPERMINT_GUEST)
                )
                // A null or empty current uid counts as a failed login, and the listener gets null
                // data.
                if (AuthImpl.peppermintCurrentUid?.isNotEmpty() == true) {
                    Property.INSTANCE.setValue(SocialKeys.PEPPERMINT_GUEST_UID, AuthImpl.peppermintCurrentUid)
                    // The guest session is kept locally and stripped from the data handed to the listener
                    if (guestLoginParam.response.jsonResponseData.has(SocialKeys.PEPPERMINT_GUEST)) {
                        AuthImpl.peppermintCurrentSession = (guestLoginParam.response.jsonResponseData.optString(
                            SocialKeys.PEPPERMINT_GUEST
                        ))
                        // This has to run before onComplete, since the same JSON object is passed
                        // on.
                        guestLoginParam.response.jsonResponseData.remove(SocialKeys.PEPPERMINT_GUEST)
                    }
                    listener.onComplete(
                        resultApi,
                        guestLoginParam.response.jsonResponseData
                    )
                    val accountV4 = AuthV4Impl.accountV4
                    // Push setup runs only after the listener has been told of success.
                    PushImpl.initialize(
                        PushImpl.senderIDsList, accountV4
                    )
                } else {
                    listener.onComplete(ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestLogin, ""), null)
                }
            } catch (error: Exception) {
                // Exceptions are only printed, so if one is thrown before onComplete, the listener
                // is never called.
                error.printStackTrace()
            }
        } else {
            val resultHIVE = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGuestLogin, "")
            listener.onComplete(resultHIVE, null)
        }
    }
}
