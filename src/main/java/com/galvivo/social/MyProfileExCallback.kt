/*
 * Completes an extended my-profile request in two stages: once the first response succeeds, it
 * asks HiveGraph.profileGetUserEx for the same uid and copies the returned image and name onto the
 * ProfileHive. A non-null hive is then cached and sent as a one-element list, and a failure at
 * either stage reports SocialHIVEResponseFailGetProfiles.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.UserMeEx
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

/**
 * 내 확장프로필 가져오기 핸들러
 * @see [SocialHiveImpl.getMyProfileEx]
 */
internal class MyProfileExCallback(private val listener : SocialHive.ProfileListener) : ((ResultAPI, UserMeEx, SocialHive.ProfileHive?) -> Unit) {

    override fun invoke(resultApi: ResultAPI, userMeEx: UserMeEx, hive: SocialHive.ProfileHive?) {
        if (resultApi.isFailure) {
            listener?.onProfile(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialHIVEResponseFailGetProfiles, userMeEx.response.errorMsg), null)
            return
        }

        // The list always holds one entry, which is null when hive is null, and that null entry is
        // still sent.
        val uids = mutableListOf<String?>().apply { add(hive?.uid) }
        HiveGraph.profileGetUserEx(uids) { resultCode, profileGetUserEx, profileGetUserExList ->
            if (resultCode == 0) {
                profileGetUserExList.forEach {
                    if (hive?.uid.equals(it.userId)) {
                        hive?.picture = it.profileImg
                        hive?.userName = it.profileName
                    }
                }

                if (hive != null) {
                    val result = arrayListOf(hive)

                    HiveUserCache.addProfile(hive)
                    listener?.onProfile(ResultAPI(), result)
                } else {
                    val api = ResultAPI(ResultAPI.Code.SocialHIVEResponseFailGetMyProfile, "")
                    listener.onProfile(api, null)
                }

            } else {
                // A failure in the second stage still reports the error message from userMeEx, not
                // one from profileGetUserEx.
                listener?.onProfile(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.SocialHIVEResponseFailGetProfiles, userMeEx.response.errorMsg), null)
            }
        }
    }
}
