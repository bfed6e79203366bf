/*
 * Completes a friend-list request. On success, a vid is looked up for each uid through the login
 * center, and the vids are attached to the profiles by position. The profiles are then cached in
 * HiveUserCache and reported to the ProfileListener. Each stage maps its failure to its own result
 * code. On success the listener is called from the getVid callback, and otherwise directly.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.logincenter.GetVid
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.auth.AuthNetwork

internal class FriendsCallback(private val listener: SocialHive.ProfileListener) :
    (ResultAPI, ArrayList<SocialHive.ProfileHive>) -> Unit {
    override fun invoke(result: ResultAPI, profileList: ArrayList<SocialHive.ProfileHive>) {
        if (result.isSuccess) {
            try {
                // uid 별 vid 를 조회
                val uidList = ArrayList<String>()
                for (item in profileList) {
                    // A missing uid becomes an empty string so uidList keeps the length and order
                    // of profileList, which the index pairing below relies on.
                    uidList.add(item.uid ?: "")
                }
                AuthNetwork
                    .LoginCenter
                    .getVid(uidList)
                    .request { getVid: GetVid ->
                        var resultApi: ResultAPI? = null
                        var pList: ArrayList<SocialHive.ProfileHive>? = null
                        if (getVid.response.isSuccess) {
                            try {
                                val uidCnt = uidList.size
                                val vidCnt = getVid.response.vidList.size
                                // Vids are paired by index, so they are applied only when the
                                // counts match; otherwise profiles keep their current vid but are
                                // still cached and returned.
                                if (uidCnt == vidCnt) {
                                    for (i in 0 until vidCnt) {
                                        profileList[i].vid = getVid.response.vidList[i]
                                    }
                                }
                                HiveUserCache.addProfiles(profileList)
                                pList = profileList
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // A failure while applying vids or caching still returns the list,
                                // with an invalid-param failure result.
                                resultApi = ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.SocialHIVEResponseFailGetFriends, "")
                                pList = profileList
                            }

                        } else {
                            resultApi = ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGetFriends, "")
                        }
                        // resultApi is still null on success, so the listener then gets the
                        // original result.
                        listener.onProfile(resultApi ?: result, pList)
                    }
            } catch (e: Throwable) {
                e.printStackTrace()
                // Reached when collecting uids or sending the request throws; the listener then
                // gets no list.
                listener.onProfile(ResultAPI(ResultAPI.UNKNOWN, ResultAPI.Code.SocialHIVEResponseFailGetFriends, ""), null)
            }
        } else {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGetFriends, "")
            // The original failed result is passed on unchanged, with a null list.
            listener.onProfile(result, null)
        }
    }
}
