/*
 * Handles a session lookup before a profile is opened. Failures are posted to the main-looper
 * handler as a ShowProfileSecondRunnable. Every other result continues to
 * AuthV4Impl.internalShowProfile with the most recent activity, the local player info and the
 * player id.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.membership.GetSession
import com.galvivo.AuthV4
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.base.Property

internal class ShowProfileResultHandler internal constructor(
    private val fApiName: String,
    private val listener: AuthV4.AuthV4ShowProfileListener,
    private val localPlayerInfo: AuthV4.PlayerInfo,
    private val playerId: Long
) : (ResultAPI, GetSession, String, String) -> Unit {
    override fun invoke(resultApi: ResultAPI, getSession: GetSession, hiveSession: String, memberSession: String) {
        if (resultApi.isFailure) {
            AuthV4Impl.mainLooperHandler.post(ShowProfileSecondRunnable(fApiName, resultApi, listener))
        } else if (resultApi.isSuccess) {
            // set session
            if (hiveSession.isNotBlank()) {
                Property.INSTANCE.setValue(AuthV4Keys.HIVE_SESSION, hiveSession)
                Property.INSTANCE.setValue(AuthV4Keys.HIVE_MEMBER_SESSION, memberSession)
                Property.INSTANCE.writeProperties()
            }
            AuthV4Impl.internalShowProfile(fApiName, HiveActivity.getRecentActivity(), localPlayerInfo, playerId, listener)
        } else {
            // 실패가 아닌 경우에는 세션 갱신 없이 profile 창을 진행합니다.
            AuthV4Impl.internalShowProfile(fApiName, HiveActivity.getRecentActivity(), localPlayerInfo, playerId, listener)
        }
    }
}
