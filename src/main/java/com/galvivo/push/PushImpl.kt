/*
 * Routes the SDK's push API: each public call first applies the under-13 age gate, then, for most
 * calls, requires that either auth flavour is ready, before reading or writing string settings in
 * Property. Remote push work is fanned out to every provider in remotePushList, while local push
 * is handed to LocalMessaging. Consent flags flow from initialize through migration into each
 * provider's initialize, and from setRemotePush or onAgreement through innerSetRemotePush into
 * token registration. The object's init reads Configuration.context, so that context must be set
 * before PushImpl is first touched.
 */
package com.galvivo.push

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.galvivo.Configuration
import com.galvivo.Push
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.auth.AuthImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.authv4.AuthV4Impl.AccountV4
import com.galvivo.base.Android
import com.galvivo.base.Property
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.push.PushKeys.IS_AGREE_NIGHT
import com.galvivo.push.PushKeys.IS_AGREE_NOTICE
import com.galvivo.push.PushKeys.IS_LOCAL_ENABLED_ON_RUNNING
import com.galvivo.push.PushKeys.IS_REMOTE_ENABLED_ON_RUNNING
import com.galvivo.push.PushKeys.REGID_AMAZON
import com.galvivo.push.PushKeys.REGID_FCM
import com.galvivo.push.PushKeys.USE_PUSH
import com.galvivo.push.PushKeys.USE_SOUND
import com.galvivo.push.PushKeys.USE_VIB
import com.galvivo.push.adm.ADM
import com.galvivo.push.fcm.FCM
import com.galvivo.push.local.LocalMessaging
import java.util.ArrayList

@Suppress("unused")
object PushImpl {

  /**
   * Shared provider list that every lifecycle, login and token loop walks in insertion order, so
   * FCM always receives each event before ADM.
   */
  var remotePushList: ArrayList<BaseRemotePush> = arrayListOf()

  /**
   * Runs once, on first access to the object; both providers get the application context rather
   * than an Activity, so they do not hold an Activity after it is destroyed.
   */
  init {
    remotePushList.add(FCM(Configuration.context.applicationContext, RemotePushType.FCM))
    remotePushList.add(ADM(Configuration.context.applicationContext, RemotePushType.ADM))
  }

  /**
   * Selects which stored registration key getRegisterdId reads.
   */
  enum class RemotePushType{
    FCM, ADM
  }

  /**
   * 원격 푸시 설정(수신설정)
   *
   * @param remotePush null이 아닐때 원격푸시 설정
   */
  private fun innerSetRemotePush(remotePush: Push.RemotePush?, tag:String) {
    // A null argument stores nothing and triggers no token registration.
    if(remotePush == null) return

    // Flags are stored as the text "true" or "false" so getRemotePush can read them back with
    // Boolean.valueOf; writeProperties runs after both writes so they are persisted together.
    Property.INSTANCE.setValue(IS_AGREE_NOTICE,  if (remotePush.isAgreeNotice) "true" else "false")
    Property.INSTANCE.setValue(IS_AGREE_NIGHT,  if (remotePush.isAgreeNight) "true" else "false")
    Property.INSTANCE.writeProperties()

    // Each provider receives the new consent and the caller's tag, which is "setPush" from
    // setRemotePush and "agreement" from onAgreement.
    for(push in remotePushList){
      push.registerToken(remotePush, tag)
    }
  }

  /**
   * 저장된 수신 동의값이 없으면 서버의 동의 정보를 받아 저장한 뒤 callback 을 호출합니다.
   *
   * @param callback 마이그레이션 콜백
   */
  private fun migration(v4Account: AccountV4, callback: (() -> Unit)) {
    // With a non-blank cached notice flag the callback runs synchronously and no network request
    // is made.
    val cachedIsAgreeNotice = Property.INSTANCE.getValue(IS_AGREE_NOTICE)
    if(cachedIsAgreeNotice != null && !cachedIsAgreeNotice.isNullOrBlank()){
      callback.invoke()
      return
    }

    LoggerImpl.i(Push.TAG,  "[getRemotePush] migration...")

    // The callback may run later, from the network response, so anything that initialize chains
    // after migration is deferred until then.
    PushNetwork.INSTANCE.agreementInfo(v4Account){
      if(it.response.isSuccess){
        val currentIsAgreeNotice = Property.INSTANCE.getValue(IS_AGREE_NOTICE)
        // The flag is read again here because setRemotePush or onAgreement may have stored consent
        // while the request was in flight.
        if(currentIsAgreeNotice == null || currentIsAgreeNotice.isNullOrBlank()){ // 마이그레이션 중 값의 변화가 없는 경우에만 업데이트 처리
          // Only the server value 1 counts as agreed; 0 or any other number is stored as "false".
          Property.INSTANCE.setValue(IS_AGREE_NOTICE,  if (it.response.agreementNotice == 1) "true" else "false")
          Property.INSTANCE.setValue(IS_AGREE_NIGHT,  if (it.response.agreementNight == 1) "true" else "false")
          Property.INSTANCE.writeProperties()

          LoggerImpl.i(Push.TAG,  "[getRemotePush] migration success.")
        }
      }

      // Runs on success, on failure and when the update was skipped, so provider initialization is
      // never blocked by the agreement request.
      callback.invoke()
      Unit
    }
  }

  /**
   * 설정된 SENDER ID 목록
   */
  var senderIDsList: Array<String>? = null

  /**
   * 푸쉬 알림을 받을지 여부 설정.
   *
   * @param use 사용(1) 사용안함(그 외)
   * @see .getPush
   */
  fun setPush(use: Int) {
    // Only 1 enables; for example 2 or -1 is stored as "0". getPush reads this key back.
    LoggerImpl.i(Push.TAG,  "[setPush] set value : $use")
    if (use == 1) {
      Property.INSTANCE.setValue(USE_PUSH, "1")
    } else {
      Property.INSTANCE.setValue(USE_PUSH, "0")
    }
  }

  /**
   * 푸쉬 알림 시 Sound 설정 여부 설정.
   *
   * @param use 사용(1) 사용안함(그 외)
   * @see .getSound
   */
  fun setSound(use: Int) {
    LoggerImpl.i(Push.TAG, "[setSound] set value : $use")
    if (use == 1) {
      Property.INSTANCE.setValue(USE_SOUND, "1")
    } else {
      Property.INSTANCE.setValue(USE_SOUND, "0")
    }
  }

  /**
   * 푸쉬 알림 시 Vibration 설정 여부 설정.
   *
   * @param use 사용(1) 사용안함(그 외)
   * @see .getVib
   */
  fun setVib(use: Int) {
    LoggerImpl.i(Push.TAG, "[setVib] set value : $use")
    if (use == 1) {
      Property.INSTANCE.setValue(USE_VIB, "1")
    } else {
      Property.INSTANCE.setValue(USE_VIB, "0")
    }
  }

  /**
   * APP 실행 중 푸쉬 알림 수신에 대한 기능을 설정한다.
   *
   * @param pushSetting 실행 중 원격/로컬 푸쉬 수신 여부
   * @see .getForegroundPush
   */
  fun setForegroundPush(pushSetting: Push.PushSetting, listener: Push.PushSettingListener?) {

    val tag = LoggerImpl.getCallMethodName(2)

    // The age gate is checked before initialization, so an under-13 device gets PushAgeGateUnder13
    // even when the SDK is not set up.
    if (ConfigurationImpl.getAgeGateU13(Android.HW_IDS_DEVICE_TOKEN)) {
      LoggerImpl.i(Push.TAG, "[setForegroundPush] Push can't use because of age gate under 13 rule.")
      val ageGateU13Response = ResultAPI(
        ResultAPI.NEED_INITIALIZE,
        ResultAPI.Code.PushAgeGateUnder13,
        "[setForegroundPush] Push can't use because of age gate under 13 rule."
      )
      LoggerImpl.apiCallbackLog(Push.TAG, tag, ageGateU13Response.toString())
      listener?.onPushSetting(ageGateU13Response, null)
      return
    }

    // Either the older auth being initialized or AuthV4 being set up is enough to continue.
    if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
      listener?.onPushSetting(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PushNotInitialized, ""), null)
      return
    }

    // Boolean.toString yields "true" or "false", the same text the getters and setOperation
    // methods use.
    Property.INSTANCE.setValue(IS_REMOTE_ENABLED_ON_RUNNING, pushSetting.isRemotePushEnabledWhileRunning.toString())
    Property.INSTANCE.setValue(IS_LOCAL_ENABLED_ON_RUNNING, pushSetting.isLocalPushEnabledWhileRunning.toString())
    Property.INSTANCE.writeProperties()

    // The reply comes from re-reading storage, so the listener sees the persisted values, and both
    // gates are checked a second time.
    getForegroundPush(listener)
  }

  /**
   * APP 실행 중 푸쉬 알림 수신 설정을 확인한다.
   *
   * @see .setForegroundPush
   */
  fun getForegroundPush(listener: Push.PushSettingListener?) {

    val tag = LoggerImpl.getCallMethodName(2)

    if (ConfigurationImpl.getAgeGateU13(Android.HW_IDS_DEVICE_TOKEN)) {
      LoggerImpl.i(Push.TAG, "[getForegroundPush] Push can't use because of age gate under 13 rule.")
      val ageGateU13Response = ResultAPI(
        ResultAPI.NEED_INITIALIZE,
        ResultAPI.Code.PushAgeGateUnder13,
        "[getForegroundPush] Push can't use because of age gate under 13 rule."
      )
      LoggerImpl.apiCallbackLog(Push.TAG, tag, ageGateU13Response.toString())
      listener?.onPushSetting(ageGateU13Response, null)
      return
    }

    if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
      listener?.onPushSetting(ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PushNotInitialized, ""), null)
      return
    }

    // A missing key defaults to "true"; Boolean.valueOf returns true only for "true" in any letter
    // case, so any other stored text reads as disabled.
    val isRemoteEnabled =
      java.lang.Boolean.valueOf(Property.INSTANCE.getValue(IS_REMOTE_ENABLED_ON_RUNNING, "true"))
    val isLocalEnabled =
      java.lang.Boolean.valueOf(Property.INSTANCE.getValue(IS_LOCAL_ENABLED_ON_RUNNING, "true"))

    val settings = Push.PushSetting(
      isRemoteEnabled,
      isLocalEnabled
    )
    // Called synchronously on the caller's thread, unlike getRemotePush, which posts to the main
    // looper.
    listener?.onPushSetting(ResultAPI(), settings)
  }

  /**
   * Callback contract passed through sendPushCallback to PushConfig.
   */
  interface PushCallback {
    fun onReceivedGCMPush(pushID: Int, remainPushCallback: Int)
    fun onReceivedLocalPush(pushID: Int, remainPushCallback: Int)
  }

  fun sendPushCallback(callback: PushCallback?) {
    LoggerImpl.i(Push.TAG, "[sendPushCallback]")
    PushConfig.sendReceivedPushWithCallback(callback)
  }

  /**
   * SENDER ID 목록을 설정한다.
   */
  fun setSenderIDs(senderIDs: Array<String>?) {
    LoggerImpl.i(Push.TAG, "[setSenderIDs]")
    senderIDsList = senderIDs
  }

  /**
   * An absent or empty value means enabled (1); otherwise the stored text is parsed, and text that
   * is not a number makes parseInt throw NumberFormatException. setPush writes only "1" or "0".
   */
  fun getPush(): Int {
    LoggerImpl.i(Push.TAG, "[getPush]")
    val value = Property.INSTANCE.getValue(USE_PUSH)
    return if (value == null || value.isEmpty()) {
      1
    } else {
      Integer.parseInt(value)
    }
  }

  /**
   * Returns "" when the provider's id has never been stored.
   */
  internal fun getRegisterdId(remotePushType : RemotePushType) : String{
    return when(remotePushType){
      RemotePushType.FCM ->{
        Property.INSTANCE.getValue(REGID_FCM, "")
      }
      RemotePushType.ADM ->{
        Property.INSTANCE.getValue(REGID_AMAZON, "")
      }
    }
  }

  /**
   * Reads only the FCM id; a missing value becomes "".
   */
  fun getRegistrationId() : String{
    LoggerImpl.i(Push.TAG, "[getRegistrationId]")
    return Property.INSTANCE.getValue(REGID_FCM) ?: ""
  }

  /**
   * Same default-to-1 and parsing rules as getPush, applied to the sound flag.
   */
  fun getSound(): Int {
    LoggerImpl.i(Push.TAG, "[getSound]")
    val value = Property.INSTANCE.getValue(USE_SOUND)
    return if (value == null || value.isEmpty()) {
      1
    } else {
      Integer.parseInt(value)
    }
  }

  fun getVib(): Int {
    LoggerImpl.i(Push.TAG, "[getVib]")
    val value = Property.INSTANCE.getValue(USE_VIB)
    return if (value == null || value.isEmpty()) {
      1
    } else {
      Integer.parseInt(value)
    }
  }

  /**
   * Sets the remote and local running flags together; the two methods below change one flag each.
   */
  fun setOperationOnRunning(use: Boolean) {
    LoggerImpl.i(Push.TAG, "[setOperationOnRunning] set value : $use")
    if (use) {
      Property.INSTANCE.setValue(IS_REMOTE_ENABLED_ON_RUNNING, "true")
      Property.INSTANCE.setValue(IS_LOCAL_ENABLED_ON_RUNNING, "true")
    } else {
      Property.INSTANCE.setValue(IS_REMOTE_ENABLED_ON_RUNNING, "false")
      Property.INSTANCE.setValue(IS_LOCAL_ENABLED_ON_RUNNING, "false")
    }
  }

  fun setOperationRemotePushOnRunning(use: Boolean) {
    LoggerImpl.i(Push.TAG, "[setOperationRemotePushOnRunning] set value : $use")
    if (use) {
      Property.INSTANCE.setValue(IS_REMOTE_ENABLED_ON_RUNNING, "true")
    } else {
      Property.INSTANCE.setValue(IS_REMOTE_ENABLED_ON_RUNNING, "false")
    }
  }

  fun setOperationLocalPushOnRunning(use: Boolean) {
    LoggerImpl.i(Push.TAG, "[setOperationLocalPushOnRunning] set value : $use")
    if (use) {
      Property.INSTANCE.setValue(IS_LOCAL_ENABLED_ON_RUNNING, "true")
    } else {
      Property.INSTANCE.setValue(IS_LOCAL_ENABLED_ON_RUNNING, "false")
    }
  }

  /**
   * An absent or empty flag counts as enabled (1); otherwise any value containing "true" gives 1,
   * so "false" gives 0.
   */
  fun getOperationRemotePushOnRunning(): Int {
    LoggerImpl.i(Push.TAG, "[getOperationRemotePushOnRunning]")
    val value = Property.INSTANCE.getValue(IS_REMOTE_ENABLED_ON_RUNNING)
    return if (value == null || value.isEmpty()) {
      1
    } else {
      if (value.contains("true")) {
        1
      } else {
        0
      }
    }
  }

  /**
   * Same decoding as getOperationRemotePushOnRunning, applied to the local flag.
   */
  fun getOperationLocalPushOnRunning(): Int {
    LoggerImpl.i(Push.TAG, "[getOperationLocalPushOnRunning]")
    val value = Property.INSTANCE.getValue(IS_LOCAL_ENABLED_ON_RUNNING)
    return if (value == null || value.isEmpty()) {
      1
    } else {
      if (value.contains("true")) {
        1
      } else {
        0
      }
    }
  }

  fun onPause(activity: Activity) {
    for(push in remotePushList){
      push.onPause(activity)
    }
  }

  /**
   * On every resume, notifications posted by this app and the badge are cleared before the
   * providers are told about the resume.
   */
  fun onResume(activity: Activity) {
    // 노티 바 및 뱃지 제거
    val notificationManager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
    // The safe cast leaves the manager null when the service is not a NotificationManager, and
    // cancelAll is then skipped.
    notificationManager?.cancelAll()
    PushConfig.clearBadge(activity)

    for(push in remotePushList){
      push.onResume(activity)
    }
  }

  /**
   * Providers are notified without the Activity argument.
   */
  fun onDestroy(activity: Activity) {
    for(push in remotePushList){
      push.onDestroy()
    }
  }

  fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
    for(push in remotePushList){
      push.onCreate(activity, savedInstanceState)
    }
  }

  fun onNewIntent(activity: Activity, intent: Intent?) {
    for(push in remotePushList){
      push.onNewIntent(activity, intent)
    }
  }

  fun onStop(activity: Activity) {
    for(push in remotePushList){
      push.onStop(activity)
    }
  }

  fun onStart(activity: Activity) {
    for(push in remotePushList){
      push.onStart(activity)
    }
  }

  fun onLogin() {
    for(push in remotePushList){
      push.onLogin()
    }
  }

  fun onLogout() {
    for(push in remotePushList){
      push.onLogout()
    }
  }

  /**
   * Reports the stored consent to the caller and then lets providers resend their tokens if they
   * need to.
   */
  fun getRemotePush(listener: Push.RemotePushListener?) {

    val tag = LoggerImpl.getCallMethodName(2)

    if (ConfigurationImpl.getAgeGateU13(Android.HW_IDS_DEVICE_TOKEN)) {
      LoggerImpl.i(Push.TAG, "[getRemotePush] Push can't use because of age gate under 13 rule.")
      val ageGateU13Response = ResultAPI(
        ResultAPI.NEED_INITIALIZE,
        ResultAPI.Code.PushAgeGateUnder13,
        "[getRemotePush] Push can't use because of age gate under 13 rule."
      )
      LoggerImpl.apiCallbackLog(Push.TAG, tag, ageGateU13Response.toString())
      listener?.onPushToken(ageGateU13Response, null)
      return
    }

    if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
      LoggerImpl.i(Push.TAG,  "[getRemotePush] Need to initialize or setup the SDK first.")
      val pushNotInitialized = ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PushNotInitialized, "")
      LoggerImpl.apiCallbackLog(Push.TAG, tag, pushNotInitialized.toString())
      listener?.onPushToken(pushNotInitialized, null)
      return
    }

    // A missing consent key reads as false, so a user with no stored answer is reported as not
    // agreeing.
    val isAgreeNotice = java.lang.Boolean.valueOf(Property.INSTANCE.getValue(IS_AGREE_NOTICE, "false"))
    val isAgreeNight = java.lang.Boolean.valueOf(Property.INSTANCE.getValue(IS_AGREE_NIGHT, "false"))

    val remotePush = Push.RemotePush(isAgreeNotice, isAgreeNight)
    LoggerImpl.apiCallbackLog(Push.TAG, tag, ResultAPI().toString())
    // The listener is posted to the main looper, so it runs after this method returns and after
    // the token loop below has started.
    Handler(Looper.getMainLooper()).post {
      listener?.onPushToken(ResultAPI(), remotePush)
    }

    // Only providers flagged isRequireSendToken re-register; they get null consent and the tag
    // "getPush".
    for(push in remotePushList){
      if(push.isRequireSendToken){
        push.registerToken(null, "getPush")
      }
    }
  }

  /**
   * Stores new consent and re-registers tokens. Unlike most other methods here, every failure path
   * checks the listener for null before logging the callback.
   */
  fun setRemotePush(remotePush: Push.RemotePush?, listener: Push.RemotePushListener?) {

    val tag = LoggerImpl.getCallMethodName(2)

    if (ConfigurationImpl.getAgeGateU13(Android.HW_IDS_DEVICE_TOKEN)) {
      LoggerImpl.i(Push.TAG, "[setRemotePush] Push can't use because of age gate under 13 rule.")
      val ageGateU13Response = ResultAPI(
        ResultAPI.NEED_INITIALIZE,
        ResultAPI.Code.PushAgeGateUnder13,
        "[setRemotePush] Push can't use because of age gate under 13 rule."
      )
      if (listener != null) {
        LoggerImpl.apiCallbackLog(Push.TAG, tag, ageGateU13Response.toString())
        listener.onPushToken(ageGateU13Response, null)
      }
      return
    }

    if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
      LoggerImpl.i(Push.TAG, "[setRemotePush] Need to initialize or setup the SDK first.")
      val pushNotInitialized = ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PushNotInitialized, "")
      if (listener != null) {
        LoggerImpl.apiCallbackLog(Push.TAG, tag, pushNotInitialized.toString())
        listener.onPushToken(pushNotInitialized, null)
      }
      return
    }

    // remotePush 가 null 이 아닌지 체크
    if (remotePush == null) {
      LoggerImpl.i(Push.TAG, "[setRemotePush] No pushToken")
      val nullRemotePushParamResponse = ResultAPI(
        ResultAPI.INVALID_PARAM,
        ResultAPI.Code.PushInvalidParamRemotePush,
        "Invalid Param (RemotePush)"
      )
      if (listener != null) {
        LoggerImpl.apiCallbackLog(Push.TAG, tag, nullRemotePushParamResponse.toString())
        listener.onPushToken(nullRemotePushParamResponse, remotePush)
      }
      return
    }
    // Runs synchronously, so storage is written and each provider's registerToken has been called
    // before the listener is told of success.
    innerSetRemotePush(remotePush, "setPush")
    listener?.onPushToken(ResultAPI(), remotePush)
  }

  /**
   * Validates the request and hands it to LocalMessaging as JSON; the listener receives back the
   * same LocalPush object it was given.
   */
  fun registerLocalPush(localPush: Push.LocalPush?, listener: Push.LocalPushListener?) {

    val tag = LoggerImpl.getCallMethodName(2)

    if (ConfigurationImpl.getAgeGateU13(Android.HW_IDS_DEVICE_TOKEN)) {
      LoggerImpl.i(Push.TAG, "[registerLocalPush] Push can't use because of age gate under 13 rule.")
      val ageGateU13Response = ResultAPI(
        ResultAPI.NEED_INITIALIZE,
        ResultAPI.Code.PushAgeGateUnder13,
        "[registerLocalPush] Push can't use because of age gate under 13 rule."
      )
      LoggerImpl.apiCallbackLog(Push.TAG, tag, ageGateU13Response.toString())
      listener?.onRegisterLocalPush(ageGateU13Response, null)
      return
    }

    if (!AuthImpl.isInitialize() && !AuthV4Impl.isSetup()) {
      val pushNotInitialized = ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.PushNotInitialized, "")
      listener?.onRegisterLocalPush(pushNotInitialized, null)
      return
    }

    if(localPush == null) {
      LoggerImpl.i(Push.TAG, "No LocalPush Data")
      val noLocalPushDataResponse = ResultAPI(
        ResultAPI.INVALID_PARAM,
        ResultAPI.Code.PushInvalidParamLocalPush,
        "No LocalPush Data"
      )
      LoggerImpl.apiCallbackLog(Push.TAG, tag, noLocalPushDataResponse.toString())
      listener?.onRegisterLocalPush(noLocalPushDataResponse, null)
      return
    }
    // LocalMessaging receives only the JSON form of the request.
    LocalMessaging.registerLocalpush(localPush.toJSON())
    LoggerImpl.apiCallbackLog(Push.TAG, tag, ResultAPI().toString())
    listener?.onRegisterLocalPush(ResultAPI(), localPush)
  }

  /**
   * Only the age gate is checked here, not initialization; an under-13 device returns silently
   * with no result.
   */
  fun unregisterLocalPush(noticeID: Int) {
    LoggerImpl.i(Push.TAG, "[unregisterLocalPush]")
    if (ConfigurationImpl.getAgeGateU13(Android.HW_IDS_DEVICE_TOKEN)) {
      LoggerImpl.i(Push.TAG, "[unregisterLocalPush] Push can't use because of age gate under 13 rule.")
      return
    }
    LocalMessaging.unRegisterLocalpush(noticeID)
  }

  /**
   * Same gating as unregisterLocalPush, applied to all local pushes at once.
   */
  fun unregisterAllLocalPush() {
    LoggerImpl.i(Push.TAG, "[unregisterAllLocalPush]")
    if (ConfigurationImpl.getAgeGateU13(Android.HW_IDS_DEVICE_TOKEN)) {
      LoggerImpl.i(Push.TAG, "[unregisterAllLocalPush] Push can't use because of age gate under 13 rule.")
      return
    }
    LocalMessaging.unRegisterAllLocalpush()
  }

  /**
   * Provider initialization sits inside the migration callback, so it runs immediately when
   * consent is cached, or after the agreement request finishes otherwise.
   */
  fun initialize(senderIDs : Array<String>?, cachedAccount : AccountV4){

    LoggerImpl.iL(Push.TAG, "[PushImpl::initialize] cachedAccount : $cachedAccount")

    val tag = LoggerImpl.getCallMethodName(2)

    migration(cachedAccount){
      for(push in remotePushList){
        push.initialize(senderIDs, cachedAccount)
      }
      // "Success" is logged after the loop whatever the providers did.
      LoggerImpl.apiCallbackLog(Push.TAG, tag, "Success")
    }
  }

  /**
   * Applies consent gathered by an agreement screen; a null remotePush is ignored.
   */
  fun onAgreement(shown: Boolean, remotePush: Push.RemotePush?) {
    LoggerImpl.i(Push.TAG, "[onAgreement] showed : $shown, remotePush : $remotePush")

    if(remotePush == null) return

    // 동의 창이 표시되었거나 저장된 수신 동의값이 없을 때만 설정을 반영
    if(shown || Property.INSTANCE.getValue(IS_AGREE_NOTICE, "notFoundKey") == "notFoundKey"){
      innerSetRemotePush(remotePush, "agreement")
    }
  }

}
