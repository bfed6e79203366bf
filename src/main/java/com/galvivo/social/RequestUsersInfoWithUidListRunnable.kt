/*
 * Fetches profiles for a known list of uids, without any VID lookup. The uids are added to the
 * caller's uidToVidMap and sent to HiveGraph.usersInfo. The returned profiles are then enriched
 * page by page through HiveGraph.profileGetUserEx on a new thread. The local uidList tracks uids
 * still lacking picture and name, and those come back as bare profiles carrying only the uid. On
 * failure the listener gets a null list.
 */
package com.galvivo.social

import androidx.collection.ArrayMap
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.analytics.logger.LoggerImpl

internal class RequestUsersInfoWithUidListRunnable internal constructor(
    private val uidLists: Array<String>,
    private val uidToVidMap: ArrayMap<String, String>,
    private val listener: SocialHive.ProfileListener?
) : Runnable {

    override fun run() {
        // Shrinks as uids are matched; duplicates in uidLists stay as separate entries and only
        // one is removed per match.
        val uidList: MutableList<String?> = uidLists.toMutableList()
        // Writes into the caller's map, giving each uid an empty value; entries already in the map
        // are queried too and count in the size check below.
        uidLists.forEach {
            uidToVidMap[it] = ""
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
            // Counts against the whole map, including any entries present before this run, not
            // only uidLists.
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

            // With a page size of 10, 25 entries give (25 - 1) / 10 + 1 = 3 pages; an empty map
            // gives no pages.
            var p_cnt = 0
            if (uidToVidMap.size > 0) {
                p_cnt = ((uidToVidMap.size - 1) / SocialHiveImpl.profileListPageSize + 1)
            }

            LoggerImpl.i("[SocialHiveImpl] requestUsersInfoWithUidList, uidToVidMap.size : ${uidToVidMap.size}")
            LoggerImpl.i("[SocialHiveImpl] requestUsersInfoWithUidList, uidListPages : $p_cnt")

            Thread {
                for (pageCnt: Int in 0 until p_cnt) {
                    LoggerImpl.i("[SocialHiveImpl] requestUsersInfoWithUidList, pageCnt : $pageCnt")
                    val targetUidList = SocialHiveImpl.getPagedUidList(
                        uidToVidMap.keys.toTypedArray(),
                        pageCnt,
                        SocialHiveImpl.profileListPageSize
                    )

                    LoggerImpl.vL("[SocialHiveImpl] requestUsersInfoWithUidList, targetUidList.size : ${targetUidList.size}")
                    // This callback hands over the result code directly; a nonzero code skips the
                    // page and leaves its uids in uidList.
                    HiveGraph.profileGetUserEx(targetUidList) { resultCode, _, profileGetUserList ->
                        if (resultCode != 0) {
                            return@profileGetUserEx
                        }
                        profileGetUserList.forEach { user ->
                            profileList.forEach { profileHive ->
                                if (profileHive.uid == user.userId) {
                                    profileHive.picture = user.profileImg
                                    profileHive.userName = user.profileName
                                    resultProfileLists.add(profileHive)
                                    // Marks the uid as resolved so no bare profile is added for
                                    // it.
                                    uidList.remove(profileHive.uid)
                                }
                            }
                        }
                    }
                }

                // Cached before the bare entries are appended, so those are never stored.
                HiveUserCache.addProfiles(resultProfileLists)
                if (uidList.isNotEmpty()) {
                    for (uid in uidList) {
                        // Bare profile with only the uid set, marking an id whose picture and name
                        // were not found.
                        val hiveProfile = SocialHive.ProfileHive()
                        hiveProfile.uid = uid
                        resultProfileLists.add(hiveProfile)
                    }
                }
                listener?.onProfile(ResultAPI(), resultProfileLists)
            }.start()
        }
    }
}
