package com.galvivo.push.local

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.push.PushConfig

/**
 * Receives the alarm of a local push: the push is no longer stored to be armed again, and is shown and broadcast as
 * a received remote push is.
 */
class LocalPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val noticeID = intent.getIntExtra("noticeID", 0)
        LoggerImpl.i(PushConfig.TAG, "[LocalPushReceiver] onReceive : $noticeID")
        val resources = PushResourceHandler.load(context)
        resources.remove(noticeID.toString())
        PushResourceHandler.save(context, resources)

        val received = PushConfig.setReceiveData(context, PushConfig.setReceiveDataNew(context, intent)) ?: return
        if (!received.getBooleanExtra("isRemotePushOperation", true)) return
        PushConfig.setPushType(context, received)
        val broadcastAction = received.getStringExtra("broadcastAction")
        if (!broadcastAction.isNullOrBlank()) context.sendBroadcast(Intent(broadcastAction).putExtras(received))
    }
}
