/*
 * Sets up FCM push for the SDK on top of BaseRemotePush, with push turned on as soon as an FCM
 * object is built. initialize first runs the base setup, then asks PushNetwork for server sender
 * IDs. In that callback it merges them with any caller IDs, drops duplicates and sorts them. It
 * then requests a token for the comma-joined list on a background thread. Only a non-blank token
 * leads to saving the sender IDs, storing the token under PushKeys.REGID_FCM and calling
 * registerToken.
 */
package com.galvivo.push.fcm

import android.content.Context
import com.google.firebase.iid.FirebaseInstanceId
import com.galvivo.Push
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Property
import com.galvivo.push.BaseRemotePush
import com.galvivo.push.PushConfig
import com.galvivo.push.PushImpl
import com.galvivo.push.PushKeys
import com.galvivo.push.PushNetwork
import g.c.b.c
import g.c.b.e

/**
 * FCM(Firebase Cloud Message) 에 대한 Push 클래스.
 */
class FCM(context: Context, remotePushType: PushImpl.RemotePushType) : BaseRemotePush(context, remotePushType) {

    init {
        isEnablePush = true
        LoggerImpl.d(Push.TAG, "FCM enable.")
    }

    /**
     * SenderID 배열을 쉼표로 이어 붙이는 메소드.
     */
    private fun getFlatSenderIds(senderIds: Array<String>?): String {

        // require throws IllegalArgumentException on null or empty input; the only caller here
        // checks isNotEmpty first.
        require(senderIds != null && senderIds.isNotEmpty()) { "No senderIds" }

        // Example: ["a","b","c"] gives "a,b,c"; a single ID is returned as is, with no trailing
        // comma.
        val sb = StringBuilder(senderIds[0])

        for (i in 1 until senderIds.size) {
            sb.append(',').append(senderIds[i])
        }

        return sb.toString()
    }

    override fun initialize(userSenderIDs: Array<String>?, cachedAccount: AuthV4Impl.AccountV4) {
        super.initialize(userSenderIDs, cachedAccount)

        LoggerImpl.i(
            Push.TAG,
            userSenderIDs?.run {
                if (isEmpty()) {
                    "No extend senderIds. This is not error."
                } else {
                    "userSenderIDs : ${contentToString()}"
                }
            } ?: "No extend senderIds. This is not error."
        )

        // Every path in the callback returns Unit; a failed response or an empty server list ends
        // initialization here, with no token requested or registered.
        PushNetwork.INSTANCE.senderId { sender, senderIds ->

            if (sender.response.isFailure || senderIds.isEmpty()) {
                LoggerImpl.w(Push.TAG, "[FCM initialize] <PushNetwork.senderId> failed - ${sender.response.reason}")
                return@senderId Unit
            }

            LoggerImpl.i(Push.TAG, "[FCM initialize] <PushNetwork.senderId> success")
            try {
                val regId = Property.INSTANCE.getValue(PushKeys.REGID_FCM)
                val old = PushConfig.loadSenderIDs(context)
                // Caller IDs come first, but order does not matter because the list is
                // deduplicated and sorted next.
                val new = if (userSenderIDs.isNullOrEmpty()) {
                    senderIds.toTypedArray()
                } else {
                    userSenderIDs!! + senderIds.toTypedArray()
                }

                val newSenderIDs: Array<String> = try {
                    // Example: caller ["2","1"] plus server ["1"] becomes the set {1,2}, which is
                    // sorted to ["1","2"], so the same IDs always give the same joined string.
                    new.toHashSet().toTypedArray().also {
                        LoggerImpl.i(Push.TAG, "[FCM initialize] set unique SenderIDs : ${it.contentToString()}")
                    }
                } catch (e: Exception) {
                    LoggerImpl.w(Push.TAG, "Wrong SenderIDs : $e")
                    // Rethrowing sends the failure to the outer catch, which logs it and skips
                    // registration.
                    throw e
                }
                newSenderIDs.sort()

                LoggerImpl.i(Push.TAG, "[FCM initialize] - RegistrationId : $regId")
                LoggerImpl.i(Push.TAG, "[FCM initialize] - old senderIDs : ${old.contentToString()}")
                LoggerImpl.i(Push.TAG, "[FCM initialize] - new senderIDs : ${newSenderIDs.contentToString()}")

                // regist.
                if (newSenderIDs.isNotEmpty()) {
                    LoggerImpl.i(Push.TAG, "[FCM initialize] : regist")

                    val flatSenderIds = getFlatSenderIds(newSenderIDs)

                    // Exceptions on this thread are logged here and never reach the outer catch;
                    // "old" is only logged, not compared.
                    Thread(Runnable {
                        try {
                            val option = e.b().apply {
                                b("YOUR_FIREBASE_APP_ID")
                                c("YOUR_FIREBASE_PROJECT_ID")
                                a("YOUR_FIREBASE_API_KEY")
                            }.a()

                            val instance = c.a(context, option, "hivesdkfcm")

                            val token = instance.run {
                                FirebaseInstanceId.getInstance(this).a(
                                    flatSenderIds,
                                    "FCM"
                                )
                            }
                            LoggerImpl.i(Push.TAG, "[FCM initialize] - FirebaseInstanceId token : $token")

                            // A blank or null token is treated as a failure, so the saved sender
                            // IDs and REGID_FCM keep their earlier values.
                            if (token.isNullOrBlank()) {
                                throw Exception("FCM Token is empty.")
                            }

                            // The sender IDs are saved only after a usable token exists, so the
                            // stored IDs and token are written together.
                            PushConfig.saveSenderIDs(context, newSenderIDs)

                            Property.INSTANCE.setValue(PushKeys.REGID_FCM, token)
                            Property.INSTANCE.writeProperties()

                            // registerToken runs only after the new token has been set and
                            // written.
                            registerToken(null, "initialize")

                        } catch (e: Exception) {
                            e.printStackTrace()
                            LoggerImpl.w(Push.TAG, "[FCM initialize] - failed to FirebaseInstanceId getToken. : $e")
                        }
                    }).start()
                } else {
                    // With no sender IDs, registration goes ahead without requesting a new token.
                    registerToken(null, "initialize")
                }

            } catch (e: Exception) {
                // This covers failures in the property lookup, loading the saved IDs and merging
                // them, but not failures on the token thread.
                LoggerImpl.w(Push.TAG, "[FCM initialize] - failed to FCM initialize : $e")
            }
            Unit
        }

    }
}
