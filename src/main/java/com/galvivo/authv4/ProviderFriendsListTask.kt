/*
 * Resolves provider friend uids into ids on a worker thread. It first waits for the uid list to be
 * filled, then calls getIdpUid once per uid. Each request blocks on the shared loopLatch, so only
 * one runs at a time. Every response's mappings are merged into one map, which is passed to the
 * listener with a result. An empty uid list returns without calling the listener.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

internal class ProviderFriendsListTask (
    private val getProviderFriendsListLatch: CountDownLatch,
    private val mUids: Ref.ObjectRef<ArrayList<String>>,
    private val localPlayerInfo : AuthV4.PlayerInfo,
    private val providerType: AuthV4.ProviderType,
    private val fApiName: String,
    private val listener: AuthV4.AuthV4ProviderFriendsListener
    ): Runnable {
    override fun run() {
        try {
            LoggerImpl.w(AuthV4.TAG, " Wait Get Profiles..")
            getProviderFriendsListLatch.await()
        } catch (e: InterruptedException) {
            // After an interrupt, the code goes on and reads mUids even if it is not yet filled.
            e.printStackTrace()
        }

        if (mUids.element.isEmpty()) {
            LoggerImpl.w(AuthV4.TAG, " Get Profile mUids is empty")
            // The listener is never called on this path.
            return
        }

        val mapIdpFromProviderUidGlobal = HashMap<String, Long>()
        var lastResultAPI: ResultAPI? = null

        // Holds one count per uid; for example, three uids start it at three.
        val loopForsCountDownLatch = CountDownLatch(mUids.element.size)

        // This latch is shared and static; every request needs a fresh one-count latch before the
        // callback counts it down.
        AuthV4Network.getIdpUid.INSTANCE.loopLatch = CountDownLatch(1)

        // Requests are issued one at a time; each waits on the loop latch before the next starts.
        for (i in 0 until mUids.element.size ) {

            LoggerImpl.iL(AuthV4.TAG, " RUN Intenal playerGetIdpUid $i")
            LoggerImpl.iR(AuthV4.TAG, " RUN Intenal playerGetIdpUid")


            AuthV4Network.INSTANCE.getIdpUid(localPlayerInfo,providerType,mUids.element[i]) { resultAPI, _, mapIdpFromProviderUid ->

                LoggerImpl.i(AuthV4.TAG, " playerGetIdpUid Done will countdown latch")
                if(mapIdpFromProviderUid.isEmpty() == false) {
                    mapIdpFromProviderUidGlobal.putAll(mapIdpFromProviderUid)
                }

                lastResultAPI = resultAPI
                LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultAPI.toString())
                loopForsCountDownLatch.countDown()
                AuthV4Network.getIdpUid.INSTANCE.loopLatch?.countDown()
            }

            try {
                AuthV4Network.getIdpUid.INSTANCE.loopLatch?.await()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            // Inside the loop, i is always below the size, so a fresh latch is set after every
            // request, including the last one.
            if (i < mUids.element.size) {
                AuthV4Network.getIdpUid.INSTANCE.loopLatch = CountDownLatch(1)
            }
        }

        try {
            LoggerImpl.w(AuthV4.TAG, " playerGetIdpUid aWait Global? Latch ")
            // Each callback counts this latch down before releasing loopLatch, so without
            // interrupts it is already zero here.
            loopForsCountDownLatch.await()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }

        // Reports a freshly built ResultAPI when any ids were found; with none, the last per-uid
        // result is reported.
        val finalResultAPI = if (mapIdpFromProviderUidGlobal.isEmpty()) lastResultAPI ?: ResultAPI() else ResultAPI()
        // For example, with two uids where only the first maps to an id, a fresh result is sent
        // with one entry.
        listener.onGetProviderFriendsList(finalResultAPI,providerType,mapIdpFromProviderUidGlobal)

    }
}
