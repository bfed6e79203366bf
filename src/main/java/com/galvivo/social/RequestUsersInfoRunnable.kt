/*
 * Resolves a batch of VIDs to profiles. VIDs already in HiveUserCache are mapped straight to their
 * cached uid, and the rest are turned into uids by a login-center request. All collected uids then
 * go to HiveGraph.usersInfo, and page by page to HiveGraph.profileGetUser, which fills in picture
 * and name. The local vidList is shared across these stages as the set of VIDs still unresolved,
 * and whatever remains is returned as placeholders with a null uid. Failures reach the listener
 * with a null list.
 */
package com.galvivo.social

import androidx.collection.ArrayMap
import com.prilerex.hiveprotocol.logincenter.GetUid
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.auth.AuthNetwork

internal class RequestUsersInfoRunnable internal constructor(
    private val vidLists: Array<String>,
    private val listener: SocialHive.ProfileListener?
) :
    Runnable {

    override fun run() {
        // Mutable copy that shrinks to the VIDs not yet resolved; removal by value drops only the
        // first matching entry.
        val vidList: ArrayList<String> = ArrayList(vidLists.toList())
        // Maps uid to the VID it came from; keys are unique, so two VIDs yielding the same uid
        // keep only the last one.
        val uidToVidMap: ArrayMap<String, String> = ArrayMap()
        vidLists.forEach {
            // A cached VID skips the uid lookup, but its uid still enters the map, so its profile
            // is fetched again below.
            HiveUserCache.getProfileByVID(it)?.let { hiveUserInfo ->
                vidList.remove(it)
                uidToVidMap[hiveUserInfo.uid] = it
            }
        }
        if (vidList.isNotEmpty()) {
            val uidResponse: GetUid = AuthNetwork.LoginCenter.getUid(vidList).request() as GetUid
            if (uidResponse.response.isSuccess.not()) {
                listener?.onProfile(
                    ResultAPI(
                        ResultAPI.RESPONSE_FAIL,
                        ResultAPI.Code.SocialHIVEResponseFailGetProfiles,
                        uidResponse.response.error
                    ), null
                )
                return
            }
            // Uids are paired with VIDs by position below, so a count mismatch aborts the request
            // instead of pairing them wrongly.
            if (vidList.size != uidResponse.response.uidList.size) {
                listener?.onProfile(
                    ResultAPI(
                        ResultAPI.INVALID_PARAM,
                        ResultAPI.Code.SocialHIVEInvalidParamGetProfiles,
                        "Request vidLists has not vaild vid"
                    ), null
                )
                return
            }
            val uidResponses: List<String> = uidResponse.response.uidList
            for (i in uidResponses.indices) {
                val uid: String = uidResponses[i]
                val vid: String = vidList[i]
                // Blank or "0" uids are left out of the map and stay in vidList, so those VIDs
                // come back as placeholders.
                if (uid.isBlank() || "0" == uid) {
                    continue
                }
                uidToVidMap[uid] = vid
            }
        }
        HiveGraph.usersInfo(
            uidToVidMap.keys
        ) { resultApi, users, profileList ->
            if (resultApi.isFailure) {
                listener?.onProfile(
                    ResultAPI(
                        ResultAPI.RESPONSE_FAIL,
                        ResultAPI.Code.SocialHIVEResponseFailGetProfiles,
                        users.response.errorMsg
                    ), null
                )
                return@usersInfo
            }
            // Compared with the deduplicated map; for example, three uids sent and two profiles
            // returned fails here.
            if (profileList.size != uidToVidMap.size) {
                listener?.onProfile(
                    ResultAPI(
                        ResultAPI.INVALID_PARAM,
                        ResultAPI.Code.SocialHIVEResponseFailGetProfiles,
                        "Response profile does not match vid count"
                    ), null
                )
                return@usersInfo
            }
            val resultProfileLists: ArrayList<SocialHive.ProfileHive> = ArrayList()

            // Ceiling of map size over page size: with a page size of 10, 25 entries give 25 / 10
            // + 1 = 3 pages, 20 give 2, 7 give 1, and an empty map gives 0.
            val p_cnt: Int = if (uidToVidMap.size > 0) {
                if (uidToVidMap.size > SocialHiveImpl.profileListPageSize) {
                    if (uidToVidMap.size % SocialHiveImpl.profileListPageSize == 0) uidToVidMap.size / SocialHiveImpl.profileListPageSize else uidToVidMap.size / SocialHiveImpl.profileListPageSize + 1
                } else 1
            } else 0

            // Paging, caching and the final listener call run on a new thread started from the
            // usersInfo callback.
            Thread {
                for (pageCnt: Int in 0 until p_cnt) {
                    var targetUidList = SocialHiveImpl.getPagedUidList(uidToVidMap.keys.toTypedArray(), pageCnt, SocialHiveImpl.profileListPageSize)
                    HiveGraph.profileGetUser(targetUidList) { _, profileGetUser, profileGetUserList ->
                        if (profileGetUser.response.resultCode != 0) {
                            return@profileGetUser
                        }
                        profileGetUserList.forEach { user ->
                            profileList.forEach { profileHive ->
                                if (profileHive.uid == user.userId) {
                                    profileHive.picture = user.profileImg
                                    profileHive.userName = user.profileName
                                    // Restores the VID from the map so the returned profile
                                    // carries the id the caller asked for.
                                    profileHive.vid = uidToVidMap[profileHive.uid]
                                    resultProfileLists.add(profileHive)
                                    vidList.remove(profileHive.vid)
                                }
                            }
                        }
                    }
                }

                // Only enriched profiles are cached; the placeholders added next are not.
                HiveUserCache.addProfiles(resultProfileLists)
                if (vidList.isNotEmpty()) {
                    for (vid in vidList) {
                        // Placeholder holding the VID with a null uid, so the caller can tell
                        // which requested ids had no profile.
                        val hiveProfile = SocialHive.ProfileHive()
                        hiveProfile.vid = vid
                        hiveProfile.uid = null
                        resultProfileLists.add(hiveProfile)
                    }

                }
                listener?.onProfile(ResultAPI(), resultProfileLists)
            }.start()
        }
    }
}
