/*
 * Resolves a message's recipients and sends it, reporting to the SendMessageListener. When uid is
 * blank, the comma-separated vids are mapped to uids, first from HiveUserCache and then, for vids
 * the cache lacks, through a synchronous LoginCenter getUid request. The joined uids are written
 * back into messageContent.uid. Once a uid is present, HiveGraph.messageWrite sends the message,
 * and each early exit reports to the listener once before returning.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.logincenter.GetUid
import com.prilerex.hiveprotocol.socialfriendapi.MessageWrite
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.auth.AuthNetwork

//<editor-fold desc="Send Message">
internal class SendMessageTask(
    private val messageContent: SocialHive.MessageContent,
    private val listener: SocialHive.SendMessageListener
) : Runnable {
    override fun run() {
        var errorResult: ResultAPI? = null

        // A non-blank uid skips resolution entirely; vid is used only when uid is blank.
        if (messageContent.uid.isBlank()) {
            if (messageContent.vid.isBlank()) {
                val result =
                    ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.SocialHIVEInvalidParamSendMessage, "uid or vid must input.")
                listener.onSendMessage(result)
                return
            } else {
                // split does not trim, so any spaces stay part of each vid. Example: for vid
                // "a,b,c" with only b cached, uidList becomes [uid of b] and vidList becomes [a,
                // c] for the server lookup.
                val vidList = ArrayList(messageContent.vid.split(","))
                val uidList = ArrayList<String>()
                // Iterate over a copy, since cached vids are removed from vidList
                for (vid in ArrayList(vidList)) {
                    val userCache = HiveUserCache.getProfileByVID(vid)
                    if (userCache != null) {
                        vidList.remove(vid)
                        // A cached profile with a null uid still adds an empty entry to the list.
                        uidList.add(userCache.uid ?: "")
                        continue
                    }
                }
                if (vidList.isNotEmpty()) {
                    val loginCenter = AuthNetwork.LoginCenter.getUid(vidList).request() as GetUid
                    if (loginCenter.response.isSuccess) {
                        // Server uids are added only when the counts match. On a mismatch none are
                        // added and nothing is reported here, so if the cache also yielded
                        // nothing, the blank check below rejects the request.
                        if (vidList.size == loginCenter.response.uidList.size) {
                            for (uid in loginCenter.response.uidList) {
                                uidList.add(uid)
                            }
                        }
                    } else {
                        errorResult =
                            ResultAPI(ResultAPI.Code.SocialHIVEResponseFailSendMessage, "")
                        listener.onSendMessage(errorResult)
                        return
                    }
                }
                // Server uids are appended after the cached ones, so the uid order can differ from
                // the vid order.
                messageContent.uid = uidList.joinToString(",")
            }
        }

        // Reached with either a caller-supplied uid or a resolved one; blank means nothing could
        // be resolved.
        if (messageContent.uid.isBlank()) {
            val result =
                ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.SocialHIVEInvalidParamSendMessage, "uid can not found in cache or at server. you may correct value")
            listener.onSendMessage(result)
            return
        }

        // The MessageWrite payload is not forwarded, and a failure loses its detail and becomes
        // SocialHIVENetworkErrorSendMessage with an empty message.
        HiveGraph.messageWrite(messageContent, false) { result: ResultAPI, messageWrite: MessageWrite ->
            val dl_result = if (result.isSuccess) {
                result
            } else ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorSendMessage, "")
            listener.onSendMessage(dl_result)
        }
    }
}
//</editor-fold>
