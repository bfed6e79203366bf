/*
 * Handles a profile lookup result. If the lookup succeeded and a list came back, the entry whose
 * playerId matches the local player copies its name and image URL into the local player info. That
 * info is saved and published only when it serializes to non-null. The listener is then always
 * called on the main looper with the original result and list, whether or not a match was found.
 */
package com.galvivo.authv4

import android.os.Handler

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

internal class GetProfileHandler(
  private val localPlayerInfo: AuthV4.PlayerInfo,
  private val fApiName: String,
  private val listener: AuthV4.AuthV4GetProfileListener,
) : Function2<ResultAPI, ArrayList<AuthV4.ProfileInfo>?, Unit> {
  override fun invoke(resultApi: ResultAPI, profileInfoList: ArrayList<AuthV4.ProfileInfo>?) {
    if (resultApi.isSuccess && profileInfoList != null) {
      for (profileInfo: AuthV4.ProfileInfo in profileInfoList) {
        if (localPlayerInfo.playerId == profileInfo.playerId) {
          localPlayerInfo.playerName = profileInfo.playerName
          localPlayerInfo.playerImageUrl = profileInfo.playerImageUrl
          val serialize: String? = localPlayerInfo.serialize()
          if (serialize != null) {
            Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, serialize)
            Property.INSTANCE.writeProperties()
            AuthV4Impl.setPlayerInfo(localPlayerInfo)
          }
          // Only the first matching entry is applied, and any later entries with the same playerId
          // are ignored.
          break
        }
      }
    }
    val mainLooperHandler: Handler = AuthV4Impl.mainLooperHandler
    mainLooperHandler.post(object : Runnable {
      override fun run() {
        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
        listener.onAuthV4GetProfile(resultApi, profileInfoList)
      }
    })
  }
}
