/*
 * Variant of the send flow that passes the server's response content to a SendMessageListenerEx.
 * Unlike SendMessageTask, vid takes precedence: a non-blank vid is resolved only through a
 * LoginCenter getUid request, with no cache lookup, and replaces any uid already set. Otherwise
 * the uid string is split and rejoined. The resulting uid and the original vid are saved to
 * Property before the blank check, then HiveGraph.messageWrite sends the message.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.logincenter.GetUid
import com.prilerex.hiveprotocol.socialfriendapi.MessageWrite
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.auth.AuthNetwork
import com.galvivo.base.Property

//<editor-fold desc="Send Message">
internal class SendMessageWithParamTask(
    private val messageContent: SocialHive.MessageContent,
    private val listener: SocialHive.SendMessageListenerEx
) : Runnable {
    override fun run() {
        val uidList = ArrayList<String>()
        var errorResult: ResultAPI

        if (!messageContent.vid.isBlank()) {
            val vidList = ArrayList(messageContent.vid.split(","))
            val loginCenter = AuthNetwork.LoginCenter.getUid(vidList).request() as GetUid
            if (loginCenter.response.isSuccess) {
                // A count mismatch adds nothing, which leaves uid blank so the later check rejects
                // the request.
                if (vidList.size == loginCenter.response.uidList.size) {
                    for (uid in loginCenter.response.uidList) {
                        uidList.add(uid)
                    }
                }
            } else {
                errorResult =
                    ResultAPI(ResultAPI.Code.SocialHIVEResponseFailSendMessage, "")
                listener.onSendMessage(errorResult,null)
                return
            }
        } else if (!messageContent.uid.isBlank()) {
            val uidListTemp = ArrayList(messageContent.uid.split(","))
            uidListTemp.forEach { uid ->
                uidList.add(uid)
            }
        }

        try {
            messageContent.uid = uidList.joinToString(",")
        } catch (e:Exception) {
            e.printStackTrace()
            errorResult =
                ResultAPI(ResultAPI.Code.SocialHIVEResponseFailSendMessage, "invalid uid list")
            listener.onSendMessage(errorResult,null)
            return
        }

        // Written even when uid ends up blank, so the stored uid list can be empty while the vid
        // list is not.
        Property.INSTANCE.setValue(SocialKeys.SOCIAL_MESSAGE_WRITE_UID_LIST, messageContent.uid)
        Property.INSTANCE.setValue(SocialKeys.SOCIAL_MESSAGE_WRITE_VID_LIST, messageContent.vid)

        // Blank when both inputs were blank or the server's uid count did not match the vid count.
        if (messageContent.uid.isBlank()) {
            val result =
                ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.SocialHIVEInvalidParamSendMessage, "uid can not found in cache or at server. you may correct value")
            listener.onSendMessage(result, null)
            return
        }


        HiveGraph.messageWrite(messageContent, false) { result: ResultAPI, messageWrite: MessageWrite ->
            if (result.isSuccess) {
                // The response content is read only on success; every failure path passes null
                // instead.
                listener.onSendMessage(result,messageWrite.response.contentJSONObject)
            } else {
                errorResult = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorSendMessage, "")
                listener.onSendMessage(errorResult, null)
            }

        }
    }
}
//</editor-fold>
