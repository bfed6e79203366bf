package com.galvivo

import org.json.JSONObject

/**
 * Push types and listeners of the SDK's push API; PushImpl does the work.
 */
object Push {

    val TAG = "Push"

    /**
     * Consent to remote pushes: notices, and notices at night.
     */
    class RemotePush @JvmOverloads constructor(var isAgreeNotice: Boolean = false, var isAgreeNight: Boolean = false) {
        override fun toString() = "RemotePush(isAgreeNotice=$isAgreeNotice, isAgreeNight=$isAgreeNight)"
    }

    /**
     * A push shown on this device after [after] seconds. [type] is none, vib, mscnt or mycnt; [sound] is blank for the
     * system sound, "none" for silence, or a file path; [icon] names a drawable.
     */
    class LocalPush {
        var noticeID: Int = 0
        var title: String = ""
        var msg: String = ""
        var bigmsg: String = ""
        var ticker: String = ""
        var type: String = ""
        var icon: String = ""
        var sound: String = ""
        var active: String = ""
        var after: Long = 0
        var broadcastAction: String = ""
        var buckettype: Int = 0
        var bucketsize: Int = 1
        var bigpicture: String = ""
        var icon_color: String = ""

        fun toJSON(): JSONObject = JSONObject()
            .put("noticeID", noticeID).put("title", title).put("msg", msg).put("bigmsg", bigmsg).put("ticker", ticker)
            .put("type", type).put("icon", icon).put("sound", sound).put("active", active).put("after", after)
            .put("broadcastAction", broadcastAction).put("buckettype", buckettype).put("bucketsize", bucketsize)
            .put("bigpicture", bigpicture).put("icon_color", icon_color)

        override fun toString() = "LocalPush${toJSON()}"
    }

    /**
     * Whether remote and local pushes are shown while the app is in the foreground.
     */
    class PushSetting(var isRemotePushEnabledWhileRunning: Boolean, var isLocalPushEnabledWhileRunning: Boolean) {
        override fun toString() =
            "PushSetting(remote=$isRemotePushEnabledWhileRunning, local=$isLocalPushEnabledWhileRunning)"
    }

    interface RemotePushListener {
        fun onPushToken(result: ResultAPI, remotePush: RemotePush?)
    }

    interface LocalPushListener {
        fun onRegisterLocalPush(result: ResultAPI, localPush: LocalPush?)
    }

    interface PushSettingListener {
        fun onPushSetting(result: ResultAPI, pushSetting: PushSetting?)
    }
}
