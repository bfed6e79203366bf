/*
 * Turns a my-profile response into a ProfileListener call: a success with a ProfileHive is cached
 * in HiveUserCache and delivered as a one-element list, and anything else yields
 * SocialHIVEResponseFailGetMyProfile with null.
 */
package com.galvivo.social

import com.prilerex.hiveprotocol.socialapi.UserMe
import com.galvivo.ResultAPI
import com.galvivo.SocialHive

/**
 * 내프로필 가져오기 핸들러
 * @see [SocialHiveImpl.getMyProfile]
 */
internal class MyProfileCallback(private val listener : SocialHive.ProfileListener) : ((ResultAPI, UserMe, SocialHive.ProfileHive?) -> Unit) {

    override fun invoke(resultApi: ResultAPI, userMe: UserMe, hive: SocialHive.ProfileHive?) {
        // A success with a null hive is reported as a failure.
        if (resultApi.isSuccess && hive != null) {
            val result = arrayListOf(hive)
            HiveUserCache.addProfile(hive)
            listener.onProfile(resultApi, result)
        } else {
            val api = ResultAPI(ResultAPI.Code.SocialHIVEResponseFailGetMyProfile, "")
            listener.onProfile(api, null)
        }
    }
}
