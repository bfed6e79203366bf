/*
 * Key strings for push settings in Property; PushConfig reads USE_PUSH, USE_SOUND, USE_VIB and the
 * two running-state keys, treating an unset value as on.
 */
package com.galvivo.push

/**
 * Names of the push settings kept in base.Property.
 */
object PushKeys {
    val IS_AGREE_NOTICE = "push.is_agree_notice"
    val IS_AGREE_NIGHT = "push.is_agree_night"
    val IS_LOCAL_ENABLED_ON_RUNNING = "push.is_local_enabled_on_running"
    val IS_REMOTE_ENABLED_ON_RUNNING = "push.is_remote_enabled_on_running"
    val REGID_AMAZON = "push.regid_amazon"
    val REGID_FCM = "push.regid_fcm"
    val USE_PUSH = "push.use_push"
    val USE_SOUND = "push.use_sound"
    val USE_VIB = "push.use_vib"
}
