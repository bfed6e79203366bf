/*
 * Completes a sign-in once the player's profile has been fetched. If the first returned profile
 * has the same playerId, its name and image URL are copied in, saved to properties and set as the
 * current player. Whatever the profile outcome, it then notifies the lifecycle, push, promotion
 * and analytics modules and posts the stored sign-in result to the listener, after a GDPR check
 * for players with a HIVE provider.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.AnalyticsImpl
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.promotion.PromotionImpl
import com.galvivo.push.PushImpl
import com.galvivo.standalone.HiveLifecycle

/**
 * SignIn API 호출 후 프로파일 정보를 처리하는 콜백클래스
 * @constructor
 * 플레이어 정보, API 콜 정보, 사용자가 등록한 콜백을 설정
 * @param playerInfo - 플레이어 정보
 * @param fApiName - 스트링 API 정보
 * @param listener - 등록한 콜백
 */
class SignInProfileListener (private val playerInfo: AuthV4.PlayerInfo, private val fApiName: String, private val result: ResultAPI, private val listener: AuthV4.AuthV4SignInListener?): AuthV4.AuthV4GetProfileListener {
    /**
     * getProfileResult only decides whether profile fields are copied; the listener always gets
     * the constructor's result.
     */
    override fun onAuthV4GetProfile(getProfileResult: ResultAPI, profileInfoList: ArrayList<AuthV4.ProfileInfo>?) {


        if (getProfileResult.isSuccess) {
            if (!profileInfoList.isNullOrEmpty()) {
                // Only the first entry is checked. If its playerId differs, nothing is stored and
                // the player keeps its earlier name and image.
                val tempProfileInfo = profileInfoList[0]
                if (playerInfo.playerId == tempProfileInfo.playerId) {
                    playerInfo.playerName = tempProfileInfo.playerName
                    playerInfo.playerImageUrl = tempProfileInfo.playerImageUrl

                    // 프롭에 셋팅
                    val serializePlayerInfo = playerInfo.serialize()
                    // The serialization happens after the copy, so the saved value includes the
                    // new name and image URL.
                    Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, serializePlayerInfo)

                    // 프롭 리스트에 저장
                    Property.INSTANCE.writeProperties()

                    // 셋팅
                    AuthV4Impl.setPlayerInfo(playerInfo)
                }

            }
        }



        //HiveLifeCycle
        HiveLifecycle.onSignIn(AuthV4Impl.accountV4)

        PushImpl.onLogin()
        // Promotion Logged In
        PromotionImpl.setLoggedIn(true)
        PromotionImpl.requestNavigation()

        // analytics
        AnalyticsImpl.setCustomUserId(playerInfo.playerId.toString())
        if( playerInfo.providerInfoData[AuthV4.ProviderType.HIVE] != null) {
            // For HIVE-provider players, the listener call waits until checkGDPRAgreement invokes
            // this block.
            AuthV4Impl.checkGDPRAgreement(playerInfo){
                AuthV4Impl.mainLooperHandler.post {
                    LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
                    listener?.onAuthV4SignIn(result, playerInfo)
                }
            }
        } else {
            AuthV4Impl.mainLooperHandler.post {
                LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, this.result.toString())
                listener?.onAuthV4SignIn(this.result, playerInfo)
            }
        }

        // Analytics User Entry Funnels Logs : LOGIN
        AnalyticsImpl.sendUserEntryFunnelsLogs(AnalyticsImpl.FunnelsTrack.LOGIN)
        // The funnel log and the concurrent-user log run in this call on both branches; they do
        // not wait for the posted listener callback.
        AnalyticsImpl.activateConCurrentUserLog()
    }
}
