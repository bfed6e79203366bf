/*
 * Receives a provider's friend uid list and passes it to a waiting thread through the shared mUids
 * reference and a CountDownLatch. On success the uids are joined into comma-separated strings of
 * at most 100 uids each, and these replace mUids.element. A null or empty list leaves mUids empty
 * and reports a success with an empty map directly. On failure mUids is cleared and a
 * response-fail result with a null map is reported. Each path counts the latch down exactly once.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.provider.AuthV4ProviderAdapter

import kotlin.jvm.internal.Ref
import java.util.concurrent.CountDownLatch

internal class ProviderFriendsListCallback(
  private val mUids: Ref.ObjectRef<ArrayList<String>>,
  private val listener: AuthV4.AuthV4ProviderFriendsListener,
  private val providerType: AuthV4.ProviderType,
  private val latch: CountDownLatch,
) : AuthV4ProviderAdapter.ProviderFriendsListener {
  override fun onProviderFriendsListener(response: ResultAPI, uidArray: ArrayList<String>?) {
    if (response.isSuccess) {
      LoggerImpl.i(
          AuthV4.TAG,
          "Result Success........... + ${if (uidArray != null) uidArray.size else null}"
      )

      // Clearing first means the old contents never survive, even when the else branch reports
      // zero friends.
      mUids.element.clear()

      if (uidArray != null && uidArray.isNotEmpty()) {
        // Join the uids into comma-separated chunks of up to 100 entries each.
        val stringArray = arrayListOf<String>()
        var sb = StringBuffer()
        val total = uidArray.size
        var i = 0
        var n = 0

        while (i < total) {
          sb.append(uidArray[i])

          i++
          val isLimit = i % 100 != 0

          // A comma follows every uid except the 100th of a chunk and the last one overall. For
          // example, 250 uids give chunks of 100, 100 and 50, and exactly 100 uids give one chunk.
          if (isLimit && i != uidArray.size) {
            sb.append(",")
          }

          LoggerImpl.iL(AuthV4.TAG, " check Buffer $sb")

          if (!isLimit || i == uidArray.size) {

            stringArray.add(sb.toString())
            LoggerImpl.iL(
                AuthV4.TAG,
                " complete uids $n = ${stringArray[n]}"
            )

            // A new buffer starts only while uids remain, so n always indexes the chunk that was
            // just added.
            if (i != uidArray.size) {
              sb = StringBuffer()
              n++
            }
          }
        }

        mUids.element = stringArray
      } else {

        val message = "[getProviderFriendsList] provider getFriend Friend : 0."
        LoggerImpl.i(AuthV4.TAG, message)

        val friendsResult = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, message)
        listener.onGetProviderFriendsList(
            friendsResult,
            providerType,
            hashMapOf(),
        )
      }

      latch.countDown()
    } else {

      // The latch is released before the listener is called, so the waiting thread can go on with
      // an empty mUids.
      mUids.element.clear()
      latch.countDown()

      val message = "[getProviderFriendsList] provider getFriend Fail."
      LoggerImpl.w(AuthV4.TAG, message)

      val friendsResult = ResultAPI(
          ResultAPI.RESPONSE_FAIL,
          ResultAPI.Code.AuthV4ResponseFailGetFriendList,
          message,
      )
      listener.onGetProviderFriendsList(friendsResult, providerType, null)
    }
  }
}
