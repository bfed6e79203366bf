package com.galvivo.push.adm

import android.content.Context
import com.galvivo.Push
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Property
import com.galvivo.push.BaseRemotePush
import com.galvivo.push.PushImpl
import com.galvivo.push.PushKeys

/**
 * ADM (Amazon Device Messaging) 에 대한 Push 클래스. Only Amazon devices, which carry the messaging package, have it.
 */
class ADM(context: Context, remotePushType: PushImpl.RemotePushType) : BaseRemotePush(context, remotePushType) {

    init {
        isEnablePush = checkForAvailability("com.amazon.device.messaging")
        LoggerImpl.d(Push.TAG, "ADM enable : $isEnablePush")
    }

    /**
     * A new registration id comes back through ADMMessageHandler.onRegistered, which sends it to the server.
     */
    override fun initialize(userSenderIDs: Array<String>?, cachedAccount: AuthV4Impl.AccountV4) {
        super.initialize(userSenderIDs, cachedAccount)
        if (!isEnablePush) return

        val adm = com.amazon.device.messaging.ADM(context)
        val registrationId = adm.registrationId
        if (registrationId == null) {
            LoggerImpl.i(Push.TAG, "[ADM initialize] startRegister")
            adm.startRegister()
        } else {
            Property.INSTANCE.setValue(PushKeys.REGID_AMAZON, registrationId)
            Property.INSTANCE.writeProperties()
            registerToken(null, "initialize")
        }
    }
}
