/*
 * Completes a friend-list request on a background thread. It looks up vids in a blocking call,
 * attaches them by position and caches the profiles. The uids are then split into pages of
 * SocialHiveImpl.profileListPageSize, and each page asks HiveGraph.profileGetUserEx for profile
 * details. Each returned user's picture and name are copied onto every profile with the same uid,
 * and that uid is removed from uidList. The listener gets a vid-stage failure or, after every page
 * request has been issued, a success result with the list.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.logincenter.GetVid
import com.prilerex.hiveprotocol.socialapi.ProfileGetUser
import com.galvivo.ResultAPI
import com.galvivo.SocialHive
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthNetwork

internal class FriendsExCallback(private val listener: SocialHive.ProfileListener) :
    (ResultAPI, ArrayList<SocialHive.ProfileHive>) -> Unit {
    override fun invoke(result: ResultAPI, profileList: ArrayList<SocialHive.ProfileHive>) {
        if (result.isSuccess) {
            try {
                val uidList: ArrayList<String> = ArrayList()
                for (item: SocialHive.ProfileHive in profileList) {
                    uidList.add(item.uid ?: "")
                }

                // Work moves to a new thread, so invoke returns at once and the listener is called
                // from that thread.
                Thread(object : Runnable {
                    override fun run() {
                        // -1. uid 별 vid 를 조회
                        val getVid = AuthNetwork.LoginCenter.getVid(uidList).request() as GetVid
                        if (getVid.response.isSuccess) {
                            try {
                                val uidCnt: Int = uidList.size
                                val vidCnt: Int = getVid.response.vidList.size

                                // Vids are paired by index and applied only when the counts match;
                                // otherwise the profiles keep their current vid.
                                if (uidCnt == vidCnt) {
                                    for (i in 0 until vidCnt) {
                                        profileList[i].vid = getVid.response.vidList[i]
                                    }
                                }
                                HiveUserCache.addProfiles(profileList)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // A failure here ends the run before any profile pages are
                                // requested.
                                listener.onProfile(ResultAPI(ResultAPI.INVALID_PARAM, ResultAPI.Code.SocialHIVEResponseFailGetFriends, ""), profileList)
                                return
                            }
                        } else {
                            listener.onProfile(ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGetFriends, ""), null)
                            return
                        }

                        // 0. 분할 처리를 위한 페이지 수 산출
                        var uidListPages = 0
                        // With a page size of 100, 250 profiles give (250 - 1) / 100 + 1 = 3
                        // pages; no profiles give no pages.
                        if (profileList.size > 0) {
                            uidListPages = (profileList.size - 1) / SocialHiveImpl.profileListPageSize + 1
                        }
                        LoggerImpl.i("[SocialHiveImpl] getFriendsEx, uidToVidMap.size : " + profileList.size)
                        LoggerImpl.i("[SocialHiveImpl] getFriendsEx, uidListPages : $uidListPages")
                        // 1. 분할 요청
                        // Pages are cut from a copy taken before any request, as matched uids are
                        // removed from uidList below.
                        val uids = uidList.toTypedArray()
                        for (pageCnt in 0 until uidListPages) {
                            LoggerImpl.i("[SocialHiveImpl] getFriendsEx, pageCnt : $pageCnt")

                            // Each page is cut from the fixed uids array by page index and page
                            // size.
                            val targetUidList =
                                SocialHiveImpl.getPagedUidList(
                                    uids, pageCnt, SocialHiveImpl.profileListPageSize)

                            LoggerImpl.vL("[SocialHiveImpl] getFriendsEx, targetUidList.size : " + targetUidList.size)
                            HiveGraph.profileGetUserEx(targetUidList) {
                                    resultCode: Int, _: ProfileGetUser,
                                    profileGetUserList: ArrayList<SocialHive.ProfileGetUser> ->
                                if (resultCode != 0) {
                                    return@profileGetUserEx
                                }

                                for (user in profileGetUserList) {
                                    for (userInfo in profileList) {
                                        // Every profile is checked without stopping at the first
                                        // match, so duplicate uids in profileList are all updated.
                                        if (userInfo.uid.equals(user.userId)) {
                                            userInfo.picture = user.profileImg
                                            userInfo.userName = user.profileName
                                            // uidList ends up holding the uids no page answered;
                                            // this method does not read it again.
                                            uidList.remove(userInfo.uid)
                                        }
                                    }
                                }
                            }
                        }

                        // Success is reported with a default ResultAPI whatever each page
                        // returned. The call comes once each page request has been issued, and
                        // this code does not itself wait for their callbacks.
                        listener.onProfile(ResultAPI(), profileList)
                    }
                }).start()
            } catch (e: Throwable) {
                e.printStackTrace()
                // Catches only failures before the thread starts, such as while collecting uids;
                // errors on the worker thread do not reach here.
                listener.onProfile(ResultAPI(ResultAPI.UNKNOWN, ResultAPI.Code.SocialHIVEResponseFailGetFriends, ""), null)
            }
        } else {
            ResultAPI(ResultAPI.Code.SocialHIVENetworkErrorGetFriends, "")
            listener.onProfile(result, null)
        }
    }
}
