/*
 * Converts a uid list to vids on a worker thread with a blocking LoginCenter getVid request and
 * reports the outcome to GetVidListener. An empty list never reaches the network and yields
 * INVALID_PARAM. A failed response, or a vid count that differs from the uid count, yields
 * RESPONSE_FAIL with null. Otherwise the vids are delivered in response order.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.logincenter.GetVid
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.auth.AuthNetwork

/**
 * uid 리스트로 vid 가져오기 Worker Thread
 * @see [SocialHiveImpl.getUidFromVid]
 */
internal class UidFromVidRunnable(private val uidList : ArrayList<String>, private val listener : SocialHive.GetVidListener) : Runnable {

    override fun run() {
        var result : ResultAPI
        val success = ArrayList<String>()

        if (uidList.isNotEmpty()) {
            val vidResp = AuthNetwork.LoginCenter.getVid(uidList).request() as GetVid
            if (vidResp.response.isSuccess) {
                // Only the count is checked: with 3 uids sent and 3 vids returned, the vids are
                // passed on unchanged and in that order.
                if (uidList.size == vidResp.response.vidList.size) {
                    vidResp.response.vidList.forEach {
                        success.add(it)
                    }
                    result = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success)
                    listener.onComplete(result, success)
                } else {
                    result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialHIVEResponseFail, "invalid vid included")
                    listener.onComplete(result, null)
                }
            } else {
                // A failed response reports RESPONSE_FAIL, distinct from the code used for empty input.
                result = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialHIVEResponseFail, "getVid response fail")
                listener.onComplete(result, null)
            }
        } else {
            result = ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.SocialHIVEResponseFail, "invalid uid list")
            listener.onComplete(result, null)
        }
    }
}
