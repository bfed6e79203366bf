/*
 * Adapts a message-write callback to a SendMessageListener: success passes through unchanged,
 * while any failure becomes SocialHIVENetworkErrorSendInvitationMessage with an empty message, so
 * the original failure text is not forwarded.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialfriendapi.MessageWrite
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

internal class InvitationMessageCallback(
    private val listener: SocialHive.SendMessageListener
): (ResultAPI, MessageWrite) -> Unit {
    override fun invoke(result: ResultAPI, messageWrite: MessageWrite) {
        val dl_result =
            if (!result.isSuccess) ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorSendInvitationMessage, "")
            else result
        listener.onSendMessage(dl_result)
    }
}
