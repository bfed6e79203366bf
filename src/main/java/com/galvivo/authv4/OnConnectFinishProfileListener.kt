/*
 * Receives the profile fetched after a connect. When the first profile belongs to the local
 * player, it copies the name and image into that player, persists the player and makes it current.
 * In every case it then posts the connect callback to the main looper.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property

internal class OnConnectFinishProfileListener(private val localPlayerInfo: AuthV4.PlayerInfo, private val fApiName: String, private val listener: AuthV4.AuthV4ConnectListener?, private val conflictPlayer: AuthV4.PlayerInfo): AuthV4.AuthV4GetProfileListener
{
    override fun onAuthV4GetProfile(result: ResultAPI, profileInfoList: ArrayList<AuthV4.ProfileInfo>?)
    {
        // A failed fetch or an empty list leaves the local player untouched but still reaches the
        // callback below.
        if (result.isSuccess && !profileInfoList.isNullOrEmpty())
        {
            val remotePlayerProfile = profileInfoList[0]

            // Remote, Local player ID 가 같은지 한번 더 확인
            if (this.localPlayerInfo.playerId == remotePlayerProfile.playerId)
            {
                // Only the name and image URL come from the remote profile; all other fields of
                // the local player stay as they were.
                this.localPlayerInfo.playerName = remotePlayerProfile.playerName
                this.localPlayerInfo.playerImageUrl = remotePlayerProfile.playerImageUrl

                val playerInfoSerialize = this.localPlayerInfo.serialize()
                Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, playerInfoSerialize)
                Property.INSTANCE.writeProperties()

                AuthV4Impl.playerInfo = this.localPlayerInfo
            }
        }

        // The connect listener receives this profile-fetch result, not a separate connect result,
        // together with the conflict player.
        AuthV4Impl.mainLooperHandler.post(
            object: Runnable {
                override fun run()
                {
                    LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
                    listener?.onAuthV4Connect(result, conflictPlayer)
                }
            }
        )

    }
}
