/*
 * Resolves vids to ProfileHive objects on a worker thread. Cached profiles supply their uid
 * directly, and the remaining vids go through a blocking LoginCenter getUid request. All uids are
 * then fetched with HiveGraph.users, given their vid back from the uid map, and cached. Vids left
 * without a profile are appended as empty profiles with a null uid. A failure at either stage
 * reaches the listener with null data.
 */
package com.galvivo.social

import androidx.collection.ArrayMap
import com.prilerex.hiveprotocol.logincenter.GetUid
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.auth.AuthNetwork

/**
 * 유저프로필 목록 가져오기 Worker thread
 * vid -> uid 변환후 hivegraph 로 프로필들을 가져옴에 주의
 * @see [SocialHiveImpl.getProfiles]
 */
internal class ProfilesRunnable(private val vidLists : Array<String>, private val listener : SocialHive.ProfileListener?) : Runnable {
    override fun run() {
        val vids = ArrayList(vidLists.asList())
        // Keys are uids and values are vids, so if two vids share a uid only the later vid is
        // kept.
        val matchedProfileMap : ArrayMap<String, String> = ArrayMap()

        vidLists.forEach { vid ->
            val profile = HiveUserCache.getProfileByVID(vid)
            if (profile != null) {
                vids.remove(vid)

                matchedProfileMap[profile.uid] = vid
            }
        }

        if (!vids.isEmpty()) {
            val uidResp = AuthNetwork.LoginCenter.getUid(vids).request() as GetUid
            if (uidResp.response.isSuccess) {
                // Uids come back by position, so the counts must match; for example, 3 vids sent
                // and 2 uids returned is rejected as invalid input.
                if (vids.size != uidResp.response.uidList.size) {
                    listener?.onProfile(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.SocialHIVEInvalidParamGetProfiles, "Request vidLists has not vaild vid"), null)
                    return
                }

                for (i in 0 until uidResp.response.uidList.size) {
                    val uid = uidResp.response.uidList[i]
                    val vid = vids[i]
                    // A blank or "0" uid is skipped, so its vid stays in vids and later gets an
                    // empty profile.
                    if (uid.isBlank() || uid == "0")
                        continue

                    matchedProfileMap[uid] = vid
                }
            } else {
                listener?.onProfile(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialHIVEResponseFailGetProfiles, uidResp.response.error), null)
                return
            }
        }

        val uids = matchedProfileMap.keys
        HiveGraph.users(uids) { resultApi, usersResp, profileHiveList ->
            if (resultApi.isFailure) {
                listener?.onProfile(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialHIVEResponseFailGetProfiles, usersResp.response.errorMsg), null)
                return@users
            }

            if (profileHiveList.size != matchedProfileMap.size) {
                listener?.onProfile(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.SocialHIVEResponseFailGetProfiles, "Response profile does not match vid count"), null)
                return@users
            }

            val result = ArrayList<SocialHive.ProfileHive>()
            profileHiveList.forEach { profile ->
                profile.vid = matchedProfileMap[profile.uid]
                result.add(profile)

                // Removing each matched vid leaves vids holding exactly the ones that produced no
                // profile.
                vids.remove(profile.vid)
            }

            HiveUserCache.addProfiles(result)

            if (!vids.isEmpty()) {
                vids.forEach { vid ->
                    val emptyProfile = SocialHive.ProfileHive()
                    emptyProfile.vid = vid
                    emptyProfile.uid = null

                    result.add(emptyProfile)
                }
            }

            listener?.onProfile(ResultAPI(), result)
        }
    }
}
