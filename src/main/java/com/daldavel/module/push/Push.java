package com.daldavel.module.push;

import android.content.Context;
import android.os.Bundle;

import com.prilerex.hivecore.Logger;
import com.galvivo.Push.LocalPush;
import com.galvivo.Push.LocalPushListener;
import com.galvivo.Push.RemotePush;
import com.galvivo.Push.RemotePushListener;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.configuration.ModuleConst;
import com.galvivo.push.PushImpl;

import org.json.JSONObject;

/**
 * @brief 로컬/Push 등록/해지, 수신동의 등 기능을 제공하는 클래스
 * 
 * @tparam LOG_TAG : 로그에 표시될 TAG
 * @tparam mPush : 클래스 인스턴스
 * @tparam pushNight : 푸시 나이트 정보
 * @tparam pushNotice : 푸시 공지 정보
 * @tparam isStarted : 모듈 실행 여부
 * @tparam pushCallback : 푸시 콜백 변수
 */

public class Push {
	private static final String LOG_TAG = "Push";
	private static Push mPush = null;
	/**
	 * Same values as PUSH_FALSE and PUSH_TRUE.
	 */
	@Deprecated
	public final static int DEFAULT_FALSE = 0;
	@Deprecated
	public final static int DEFAULT_TRUE = 1;
	/**
	 * Two pairs share one int range: PUSH_FALSE/PUSH_TRUE (0/1) and USER_FALSE/USER_TRUE (2/3),
	 * the user-requested variants used by setPush. Checks in this class compare against PUSH_TRUE
	 * only.
	 */
	public final static int PUSH_FALSE = 0;
	public final static int PUSH_TRUE = 1;
	public final static int USER_FALSE = 2;
	public final static int USER_TRUE = 3;
	private static Boolean pushNight = false;
	private static Boolean pushNotice = false;
	private static boolean isStarted = false;
	private static PushCallback pushCallback = null;
	
	private Context context = null;
	private String[] senderIDsArr = null;
	
	private Push(Context context) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "Push");
	}

	/**
	 * The first call creates the instance. Later calls return it unchanged, and the constructor
	 * does not keep the context passed in.
	 */
	public static Push getInstance(Context context) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "getInstance");
		if (null == mPush) {
			synchronized(Push.class)
			{
				mPush = new Push(context);
			}
		}
		return mPush;	
	}

	/**
	 * The listener only logs, so success or failure of the registration is not reported to callers
	 * of registerLocalpush.
	 */
	private void registerLocalPush(LocalPush localPush)
	{
		PushImpl.INSTANCE.registerLocalPush(localPush, new LocalPushListener(){
			@Override
			public void onRegisterLocalPush(ResultAPI result, LocalPush localPush)
			{
				LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalPush, onRegisterLocalPush");
			}
		});
	}
	
	/**
	 * Does nothing while no callback is stored. Otherwise it hands PushImpl a wrapper that
	 * forwards both push kinds to pushCallback.
	 */
	protected static synchronized void sendCallback() {
		LoggerImpl.INSTANCE.i(LOG_TAG, "sendCallback");
		if (null == pushCallback) {
			LoggerImpl.INSTANCE.i(LOG_TAG, "sendCallback, callback is null");
			return;
		}
		
		// The wrappers read the static pushCallback when each push arrives, not when they are
		// created. Replacing or clearing the field later changes what they call without re-sending
		// them to PushImpl.
		PushImpl.INSTANCE.sendPushCallback(new PushImpl.PushCallback() {
			@Override
			public void onReceivedGCMPush(int pushType, int noticeID)
			{
				LoggerImpl.INSTANCE.i(LOG_TAG, "sendCallback, onReceivedGCMPush");
				PushCallback callback = pushCallback;
				if (null != callback) callback.onReceivedGCMPush(pushType, noticeID);
			}
			@Override
			public void onReceivedLocalPush(int pushType, int noticeID)
			{
				LoggerImpl.INSTANCE.i(LOG_TAG, "sendCallback, onReceivedLocalPush");
				PushCallback callback = pushCallback;
				if (null != callback) callback.onReceivedLocalPush(pushType, noticeID);
			}
		});

	}

	
	/**
	 * @brief Current Status of \b Notification Agreement / Status
	 * @detail 현재 수신동의 설정  / 수신동의 설정 결과
	 * 
	 * @return 1(true) / 0(false)
	 */
	public int getAgreeNight()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getAgreeNight");
		PushImpl.INSTANCE.getRemotePush(new RemotePushListener() {
			@Override
			public void onPushToken(ResultAPI result, RemotePush remotePush)
			{
				if (null != remotePush)
				{
					pushNight = remotePush.isAgreeNight();
					LoggerImpl.INSTANCE.i(LOG_TAG, "getAgreeNight, pushNight callback : " + pushNight);
				}
			}
			
		});

		// The value returned is whatever pushNight holds when this line runs. It is written only
		// by the listener above, so if PushImpl has not yet invoked it, the result comes from an
		// earlier call, or is false (PUSH_FALSE) on the first call.
		LoggerImpl.INSTANCE.i(LOG_TAG, "getAgreeNight, pushNight : " + pushNight);
		return pushNight? Push.PUSH_TRUE : Push.PUSH_FALSE;
	}
	
	/**
	 * @brief Current Status of \b Notification for Advertisement Agreement / Status
	 * @detail 현재 광고성수신동의 설정  / 광고성수신동의 설정 결과
	 * 
	 * @return 1(true) / 0(false)
	 */
	public int getAgreeNotice()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getAgreeNotice");
		PushImpl.INSTANCE.getRemotePush(new RemotePushListener() {
			@Override
			public void onPushToken(ResultAPI result, RemotePush remotePush)
			{
				if (null != remotePush)
				{
					pushNotice = remotePush.isAgreeNotice();
					LoggerImpl.INSTANCE.i(LOG_TAG, "getAgreeNotice, pushNotice callback : " + pushNotice);
				}
			}
			
		});

		// Same rule as getAgreeNight: the listener is the only writer of pushNotice, so this
		// returns the cached value, which starts as false, unless the listener has already run.
		LoggerImpl.INSTANCE.i(LOG_TAG, "getAgreeNotice, pushNotice : " + pushNotice);
		return pushNotice? Push.PUSH_TRUE : Push.PUSH_FALSE;
	}
	
	
	/**
	 * @deprecated
	 * @return	true/false
	 * @detail	현재 푸시(GCM) 등록/등록해지 동작 중 여부를 확인한다.
	 */
	@Deprecated
	public synchronized boolean getOperationGCMPushOnRunning()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getOperationGCMPushOnRunning");
		// Only a value of exactly 1 from PushImpl counts as running. Any other value gives false.
		return (1 == PushImpl.INSTANCE.getOperationRemotePushOnRunning()) ? true :false;
	}
	
	/**
	 * @return	true/false
	 * @detail	현재 로컬 푸시 등록/등록해지 동작 중 여부를 확인한다.
	 */
	public synchronized boolean getOperationLocalPushOnRunning()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setOperationGCMPushOnRunning");
		// Only a value of exactly 1 from PushImpl counts as running.
		return (1 == PushImpl.INSTANCE.getOperationLocalPushOnRunning()) ? true :false;
	}
	
	/**
	 * @return	true/false
	 * @detail	현재 푸시(GCM) 등록/등록해지 동작 중 여부를 확인한다.
	 */
	public synchronized boolean getOperationRemotePushOnRunning()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getOperationGCMPushOnRunning");
		// Only a value of exactly 1 from PushImpl counts as running.
		return (1 == PushImpl.INSTANCE.getOperationRemotePushOnRunning()) ? true :false;
	}
	
	
	/**
	 * @brief Status of \b Notification
	 * @detail 전체 수신동의 설정 
	 * 
	 * @return 1(true) / 0(false)
	 */
	public int getPush()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getPush");
		// The raw int from PushImpl is returned. Besides 0 and 1 it can be any value passed to
		// setPush, such as 2 or 3.
		return PushImpl.INSTANCE.getPush();
	}
	
	/**
	 * @detail GCM 채널을 통해 PUSH를 발송 받을 register id 값을 제공하는 Interface
	 * @code
	 * 	Push push = Push.getInstance(context);
     *  String xxx = push.getRegistrationId();
     * @endcode
	 * 
	 * @return PUSH Register ID
	 */
	public String getRegistrationId()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getRegistrationId()");
		return PushImpl.INSTANCE.getRegistrationId();
	}
	
	/**
	 * @brief Current status of \b Sound 
	 * @detail [ Software 알림 설정값 ] 알림음(소리)
	 * 
	 * @return 1(true) / 0(false)
	 */
	public int getSound()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getSound");
		return PushImpl.INSTANCE.getSound();
	}
	
	/**
	 * @detail Plaform SDK에 설치된 PUSH 모듈의 버전을 제공하는 Interface
	 * 
	 * @return 버전정보
	 */
	public String getVersion()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getVersion");
		return ConfigurationImpl.INSTANCE.getModuleVersion(ModuleConst.ModuleVersion.Push);
	}
	
	/**
	 * @brief Current status of \b Vibration 
	 * @detail [ Software 알림 설정값 ] 진동
	 * 
	 * @return 1(true) / 0(false)
	 */
	public int getVib()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "getVib");
		return PushImpl.INSTANCE.getVib();
	}
	

	/**
	 * @detail 콜백을 저장하고, 모듈이 시작된 경우 바로 전달한다.
	 * 
	 * @param callback
	 */
	public synchronized void registerCallbackHandler(PushCallback callback)	
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerCallbackHandler");
		pushCallback = callback;
		// Forwarding to PushImpl happens here once started. A callback stored before start() is
		// forwarded by start().
		if (!isStarted)
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerCallbackHandler, Push is not started");
			return;
		}
		
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerCallbackHandler, call sendCallback");
		sendCallback();
	}

	/**
	 * @brief 로컬 푸시 등록
	 * @detail v2.11 로컬푸시 예약 구문
	 * 
	 * @param noticeID
	 * @param title
	 * @param msg
	 * @param ticker
	 * @param type	none / vib / mscnt / mycnt
	 * @param icon
	 * @param sound	Use System: 기본값 / none: 무음 / filename(full path): 사용자설정값
	 * @param active
	 * @param after
	 * 
	 */
	@SuppressWarnings("deprecation")
	public synchronized void registerLocalpush(final int noticeID, final String title, final String msg,
			final String ticker, final String type, final String icon, final String sound, final String active, final long after) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.11)");
		// Registration is silently skipped unless getPush() is exactly PUSH_TRUE (1). A value of
		// USER_TRUE (3) also skips it, and the caller gets no result either way.
		if (PUSH_TRUE != getPush())
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.11), isPush is false");
			return;
		}
		RegisterLocalPushData localPushData = new RegisterLocalPushData();
		localPushData.RegisterLocalPushData(noticeID, title, msg, ticker, type, icon, sound, active, after);
		
		LocalPush lPushParam = new LocalPush();
		lPushParam = localPushData.getLocalPushData();
		registerLocalPush(lPushParam);
	}
	
	/**
	 * @brief 로컬 푸시 등록
	 * @detail v2.12 로컬푸시 예약 구문
	 * 
	 * @param noticeID
	 * @param title
	 * @param msg
	 * @param ticker
	 * @param type	none / vib / mscnt / mycnt
	 * @param icon
	 * @param sound	Use System: 기본값 / none: 무음 / filename(full path): 사용자설정값
	 * @param active
	 * @param after
	 * @param broadcastAction
	 * 
	 */
	@SuppressWarnings("deprecation")
	public synchronized void registerLocalpush(final int noticeID, final String title, final String msg,
			final String ticker, final String type, final String icon, final String sound, final String active, final long after, final String broadcastAction) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.12)");
		if (PUSH_TRUE != getPush())
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.12), isPush is false");
			return;
		}
		RegisterLocalPushData localPushData = new RegisterLocalPushData();
		localPushData.RegisterLocalPushData(noticeID, title, msg, ticker, type, icon, sound, active, after, broadcastAction);
		
		LocalPush lPushParam = new LocalPush();
		lPushParam = localPushData.getLocalPushData();
		registerLocalPush(lPushParam);
	}
	
	/**
	 * @brief 로컬 푸시 등록
	 * @detail v2.13 로컬푸시 예약 구문
	 * 
	 * @param noticeID
	 * @param title
	 * @param msg
	 * @param bigmsg
	 * @param ticker
	 * @param type	none / vib / mscnt / mycnt
	 * @param icon
	 * @param sound	Use System: 기본값 / none: 무음 / filename(full path): 사용자설정값
	 * @param active
	 * @param after
	 * 
	 */
	@SuppressWarnings("deprecation")
	public synchronized void registerLocalpush(final int noticeID, final String title, final String msg,
			final String bigmsg, final String ticker, final String type, final String icon, final String sound, final String active, final long after) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.13)");
		if (PUSH_TRUE != getPush())
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.13), isPush is false");
			return;
		}
		RegisterLocalPushData localPushData = new RegisterLocalPushData();
		localPushData.RegisterLocalPushData(noticeID, title, msg, bigmsg, ticker, type, icon, sound, active, after);
		
		LocalPush lPushParam = new LocalPush();
		lPushParam = localPushData.getLocalPushData();
		registerLocalPush(lPushParam);
	}
	
	/**
	 * @brief 로컬 푸시 등록
	 * @detail v2.13 로컬푸시 예약 구문
	 * 
	 * @param noticeID
	 * @param title
	 * @param msg
	 * @param bigmsg
	 * @param ticker
	 * @param type	none / vib / mscnt / mycnt
	 * @param icon
	 * @param sound	Use System: 기본값 / none: 무음 / filename(full path): 사용자설정값
	 * @param active
	 * @param after
	 * @param broadcastAction
	 * 
	 */
	@SuppressWarnings("deprecation")
	public synchronized void registerLocalpush(final int noticeID, final String title, final String msg,
			final String bigmsg, final String ticker, final String type, final String icon, final String sound, final String active, final long after, final String broadcastAction) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.13 - 2)");
		if (PUSH_TRUE != getPush())
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.13 - 2), isPush is false");
			return;
		}
		RegisterLocalPushData localPushData = new RegisterLocalPushData();
		localPushData.RegisterLocalPushData(noticeID, title, msg, bigmsg, ticker, type, icon, sound, active, after, broadcastAction);
		
		LocalPush lPushParam = new LocalPush();
		lPushParam = localPushData.getLocalPushData();
		registerLocalPush(lPushParam);
	}
	
	/**
	 * @brief 로컬 푸시 등록
	 * @detail v2.13 로컬푸시 예약 구문
	 * 
	 * @param noticeID
	 * @param title
	 * @param msg
	 * @param bigmsg
	 * @param ticker
	 * @param type	none / vib / mscnt / mycnt
	 * @param icon
	 * @param sound	Use System: 기본값 / none: 무음 / filename(full path): 사용자설정값
	 * @param active
	 * @param after
	 * @param broadcastAction
	 * @param buckettype
	 * @param bucketsize
	 * 
	 */
	@SuppressWarnings("deprecation")
	public synchronized void registerLocalpush(final int noticeID, final String title, final String msg,
			final String bigmsg, final String ticker, final String type, final String icon, final String sound, final String active, final long after, final String broadcastAction,
			final int buckettype, final int bucketsize) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.13 - 3)");
		if (PUSH_TRUE != getPush())
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.13 - 3), isPush is false");
			return;
		}
		
		RegisterLocalPushData localPushData = new RegisterLocalPushData();
		localPushData.RegisterLocalPushData(noticeID, title, msg, bigmsg, ticker, type, icon, sound, active, after, broadcastAction, buckettype, bucketsize);
		
		LocalPush lPushParam = new LocalPush();
		lPushParam = localPushData.getLocalPushData();
		registerLocalPush(lPushParam);
	}
	
	/*
	 * @brief 로컬 푸시 등록
	 * @detail v2.13 로컬푸시 예약 구문
	 * 
	 * @param noticeID
	 * @param title
	 * @param msg
	 * @param bigmsg
	 * @param ticker
	 * @param type　none / vib / mscnt / mycnt
	 * @param icon
	 * @param sound　Use System: 기본값 / none: 무음 / filename(full path): 사용자설정값
	 * @param active
	 * @param after
	 * @param broadcastAction
	 * @param buckettype
	 * @param bucketsize
	 * @param bigpicture
	 */
	@SuppressWarnings("deprecation")
	public synchronized void registerLocalpush(final int noticeID, final String title, final String msg,
			final String bigmsg, final String ticker, final String type, final String icon, final String sound, final String active, final long after, final String broadcastAction,
			final int buckettype, final int bucketsize, final String bigpicture) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.13 - 4)");
		if (PUSH_TRUE != getPush())
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(2.13 - 4), isPush is false");
			return;
		}
		
		RegisterLocalPushData localPushData = new RegisterLocalPushData();
		localPushData.RegisterLocalPushData(noticeID, title, msg, bigmsg, ticker, type, icon, sound, active, after, broadcastAction, buckettype, bucketsize, bigpicture);
		
		LocalPush lPushParam = new LocalPush();
		lPushParam = localPushData.getLocalPushData();
		registerLocalPush(lPushParam);
		
	}
	
	/**
	 * @detail Bundle에 담긴 값으로 로컬 푸시를 등록한다.
	 * 
	 * @param data
	 */
	public synchronized void registerLocalpush(Bundle data) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(Bundle)");
		if (PUSH_TRUE != getPush())
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(Bundle), isPush is false");
			return;
		}
		
		LocalPush lPushParam = new LocalPush();
		// getInt yields 0 when "noticeID" is absent. The string keys are applied only when
		// present, so LocalPush keeps its own values for missing ones.
		lPushParam.setNoticeID(data.getInt("noticeID"));
		if (null != data.getString("title")) lPushParam.setTitle(data.getString("title"));
		if (null != data.getString("msg")) lPushParam.setMsg(data.getString("msg"));
		if (null != data.getString("bigmsg")) lPushParam.setBigmsg(data.getString("bigmsg"));
		if (null != data.getString("ticker")) lPushParam.setTicker(data.getString("ticker"));
		if (null != data.getString("type")) lPushParam.setType(data.getString("type"));
		if (null != data.getString("icon")) lPushParam.setIcon(data.getString("icon"));
		if (null != data.getString("sound")) lPushParam.setSound(data.getString("sound"));
		if (null != data.getString("active")) lPushParam.setActive(data.getString("active"));
		// Defaults for missing keys: after 0, buckettype 0, bucketsize 1.
		lPushParam.setAfter(data.getLong("after", 0L));
		if (null != data.getString("broadcastAction")) lPushParam.setBroadcastAction(data.getString("broadcastAction"));
		lPushParam.setBuckettype(data.getInt("buckettype", 0));
		lPushParam.setBucketsize(data.getInt("bucketsize", 1));
		if (null != data.getString("bigpicture")) lPushParam.setBigpicture(data.getString("bigpicture"));
		if (null != data.getString("icon_color")) lPushParam.setIcon_color(data.getString("icon_color"));
	
		registerLocalPush(lPushParam);
	}
	
	/**
	 * @detail JSONObject에 담긴 값으로 로컬 푸시를 등록한다.
	 * 
	 * @param obj_data
	 */
	public synchronized void registerLocalpush(JSONObject obj_data) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(JSONObject)");
		// A null object returns before the push-enabled check and without logging the reason.
		if (null == obj_data) {
			return;
		}
		if (PUSH_TRUE != getPush())
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(JSONObject), isPush is false");
			return;
		}
		
		LocalPush lPushParam = new LocalPush();
		try {
			
			LoggerImpl.INSTANCE.i(LOG_TAG, "registerLocalpush(JSONObject) setLocalPush");
			
			// optInt returns 0 for a missing or non-numeric "noticeID", so the fallback to 1 runs
			// only if the call itself throws.
			try{
				lPushParam.setNoticeID(obj_data.optInt("noticeID"));
			}catch(Exception e){
				e.printStackTrace();
				lPushParam.setNoticeID(1);
			}
			// optString returns "" for a missing key. Every string field is therefore set, with
			// absent keys as "" rather than left at LocalPush's own defaults as in the Bundle
			// overload.
			lPushParam.setTitle( obj_data.optString("title") );
			lPushParam.setMsg( obj_data.optString("msg") );
			lPushParam.setBigmsg( obj_data.optString("bigmsg") );
			lPushParam.setTicker( obj_data.optString("ticker") );
			lPushParam.setType( obj_data.optString("type") );
			lPushParam.setIcon( obj_data.optString("icon") );
			lPushParam.setSound( obj_data.optString("sound") );
			lPushParam.setActive( obj_data.optString("active") );
			lPushParam.setAfter( obj_data.optLong("after", 0) );
			lPushParam.setBroadcastAction( obj_data.optString("broadcastAction") );
			lPushParam.setBuckettype( obj_data.optInt("buckettype", 0) );
			lPushParam.setBucketsize( obj_data.optInt("bucketsize", 1) );
			lPushParam.setBigpicture(obj_data.optString("bigpicture"));
			lPushParam.setIcon_color(obj_data.optString("icon_color"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		registerLocalPush(lPushParam);
	}
	
	/**
	 * The receiver argument is ignored and nothing is stored. The matching unregister method does
	 * clear pushCallback.
	 */
	public synchronized void registerUnityCallbackHandler(String unityReceiver){
		return;
	}
	
	/**
	 * @brief Setting of \b Notification Agreement
	 * @detail 푸시 수신 동의  / 광고성 수신 동의
	 * 
	 * @param setPush -> agreeNotice : 
	 * @param setPushNight -> agreeNight : 
	 */
	public synchronized void setAgree(final int setPush, final int setPushNight)
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setAgree");
		RemotePush remotePush = new RemotePush();
		// Only PUSH_TRUE (1) counts as agreement. Passing USER_TRUE (3) stores false, just like 0
		// or 2.
		remotePush.setAgreeNotice(setPush == PUSH_TRUE);
		remotePush.setAgreeNight(setPushNight == PUSH_TRUE);
		
		// The result is only logged. The cached pushNight and pushNotice are not updated here, so
		// getAgreeNight and getAgreeNotice keep their old values until a getRemotePush listener
		// runs.
		PushImpl.INSTANCE.setRemotePush(remotePush, new RemotePushListener() {
			@Override
			public void onPushToken(ResultAPI result, RemotePush remotePush)
			{
				LoggerImpl.INSTANCE.i(LOG_TAG, "setAgree, onPushToken");
			}
		});
	}
	
	/**
	 * @detail Setting additional Sender ID's
	 * 
	 * @param senderIDs
	 */
	public boolean setExtendsSenderIDs(String... senderIDs){
		LoggerImpl.INSTANCE.i(LOG_TAG, "setExtendsSenderIDs");
		// After start(), or when senderIDs is null, the IDs are ignored, yet the method still
		// returns true.
		if(!isStarted && null != senderIDs)
			senderIDsArr = senderIDs;
		return true;
	}
	
	/**
	 * @detail Setting of debug logs
	 * 
	 * @param isLogged 
	 */
	public void setLogged(boolean isLogged)
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setLogged");
		Logger.INSTANCE.setLogEnable(isLogged);
	}
	
	/**
	 * @deprecated
	 * @param isRunning	true/false
	 * @detail	현재 푸시(GCM) 등록/등록해지 동작 중 상태를 설정한다.
	 */
	@Deprecated
	public synchronized void setOperationGCMPushOnRunning(boolean isRunning) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setOperationGCMPushOnRunning");
		PushImpl.INSTANCE.setOperationRemotePushOnRunning(isRunning);
	}
	
	/**
	 * @param isRunning	true/false
	 * @detail	현재 로컬푸시 등록/등록해지 동작 중 상태를 설정한다.
	 */
	public synchronized void setOperationLocalPushOnRunning(boolean isRunning) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setOperationLocalPushOnRunning");
		PushImpl.INSTANCE.setOperationLocalPushOnRunning(isRunning);
	}
	
	/**
	 * @deprecated
	 * @param isRunning	true/false
	 * @detail	현재 푸시 등록/등록해지 동작 중 상태를 설정한다.
	 */
	@Deprecated
	public synchronized void setOperationOnRunning(boolean isRunning) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setOperationOnRunning");
		PushImpl.INSTANCE.setOperationOnRunning(isRunning);
	}
	
	/**
	 * @param isRunning	true/false
	 * @detail	현재 푸시(GCM) 등록/등록해지 동작 중 상태를 설정한다.
	 */
	public synchronized void setOperationRemotePushOnRunning(boolean isRunning) 
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setOperationGCMPushOnRunning");
		PushImpl.INSTANCE.setOperationRemotePushOnRunning(isRunning);
	}
	
	/**
	 * @brief Setting of \b Notification 
	 * @detail 전체 수신동의 Platform SDK ON/OFF(푸시 통합 등록/해제 동작) <br>
	 * 							\b PUSH_FALSE : 푸시통합 해제 <br>
	 * 							\b PUSH_TRUE : 푸시통합 등록<br>
	 * 							\b USER_FALSE : 푸시 통합 등록 (사용자 요청에 의한 해제)<br>
	 * 							\b USER_TRUE : 푸시 통합 해제 (사용자 요청에 의한 등록)<br>
	 * @param isOn - Status of Notification
	 */
	public synchronized void setPush(int isOn)
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setPush");
		// isOn is passed through unchecked. The expected values are PUSH_FALSE, PUSH_TRUE,
		// USER_FALSE and USER_TRUE (0 to 3).
		PushImpl.INSTANCE.setPush(isOn);
	}
	
	/**
	 * @brief Setting of \b Sound 
	 * @detail 푸시 수신 설정 - 알림음(소리)
	 * 
	 * @param isOn
	 */
	public synchronized void setSound(int isOn)
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setSound");
		PushImpl.INSTANCE.setSound(isOn);
	}

	/**
	 * @deprecated　DEPRECATED
	 */
	@Deprecated
	public boolean setUID(String uid) {
		// Always returns true and ignores uid.
		LoggerImpl.INSTANCE.i(LOG_TAG, "setUID, deprecated");
		return true;
	}

	/**
	 * @deprecated　DEPRECATED
	 */
	@Deprecated
	public void setUseTestServer(boolean isTestServer) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "setUseTestServer, deprecated");
		return;
	}

	/**
	 * @deprecated　DEPRECATED
	 */
	@Deprecated
	public void setUseThirdPartyPush(boolean isuse) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "setExtendsSenderIDs, deprecated");
		return;
	}
	
	/**
	 * @deprecated　DEPRECATED
	 */
	@Deprecated
	public void setVID(String vid) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "setVID, deprecated");
		return;
	}

	/**
	 * @brief Setting of \b Vibration 
	 * @detail [ Software 알림 설정값 ] 진동
	 * 
	 * @param isOn
	 */
	public synchronized void setVib(int isOn)
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "setVib");
		PushImpl.INSTANCE.setVib(isOn);
	}
	
	/**
	 * Nothing in this class resets isStarted, so it stays true once set. It decides whether
	 * registerCallbackHandler forwards and whether setExtendsSenderIDs is accepted.
	 */
	public void start()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "start");
		isStarted = true;
		sendCallback();
	}
	
	/**
	 * @brief 등록되어 있는 모든 로컬 푸시 해지
	 */
	public synchronized void unRegisterAllLocalpush() {
		LoggerImpl.INSTANCE.i(LOG_TAG, "unRegisterAllLocalpush()");
		PushImpl.INSTANCE.unregisterAllLocalPush();
	}
    
	/**
	 * Clears only the local reference. PushImpl is not called whether or not the module has
	 * started.
	 */
	public synchronized void unRegisterCallbackHandler()
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "unRegisterCallbackHandler");
		pushCallback = null;
		if (!isStarted)
		{
			LoggerImpl.INSTANCE.i(LOG_TAG, "unRegisterCallbackHandler, Push is not started");
			return;
		}
	}
	
	/**
	 * @brief 로컬 푸시 등록 해지
	 * 
	 * @param noticeID
	 */
	public synchronized void unRegisterLocalpush(int noticeID) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "unRegisterLocalpush()");
		PushImpl.INSTANCE.unregisterLocalPush(noticeID);
	}

	public synchronized void unRegisterUnityCallbackHandler(){
		LoggerImpl.INSTANCE.i(LOG_TAG, "unRegisterUnityCallbackHandler");
		// Also clears any handler set through registerCallbackHandler, since both share
		// pushCallback.
		unRegisterCallbackHandler();
	}
	
	
	
	/**
	 * Collects the positional arguments of the registerLocalpush overloads, starting from the
	 * constructor defaults, and turns them into a LocalPush.
	 */
	private class RegisterLocalPushData
	{
		int noticeID;
		String title;
		String msg;
		String bigmsg;
		String ticker;
		String type;
		String icon;
		String sound;
		String active;
		long after;
		String broadcastAction;
		int buckettype;
		int bucketsize;
		String bigpicture;
		
		RegisterLocalPushData()
		{
			noticeID = 0;
			title = "";
			msg = "";
			bigmsg= "";
			ticker = "";
			type = "";
			icon = "";
			sound = "";
			active = "";
			after = 0;
			broadcastAction = ""; 
			buckettype = 0;
			// Overloads that take no bucket arguments send bucketsize 0. The Bundle and JSONObject
			// paths default it to 1 instead.
			bucketsize = 0; 
			bigpicture = "";
		}
		
		/**
		 * Base fill: the nine-argument form leaves bigmsg, broadcastAction, buckettype, bucketsize
		 * and bigpicture at the constructor defaults ("" or 0). The longer forms below call a
		 * shorter one first and then set their extra fields.
		 */
		void RegisterLocalPushData(int noticeID_,String title_, String msg_, String ticker_, String type_,
			String icon_, String sound_, String active_, long after_)
		{
			noticeID = noticeID_;
			title = title_;
			msg = msg_;
			ticker = ticker_;
			type = type_;
			icon = icon_;
			sound = sound_;
			active = active_;
			after = after_;
		}
		void RegisterLocalPushData(int noticeID_,String title_, String msg_, String ticker_, String type_,
			String icon_, String sound_, String active_, long after_, String broadcastAction_)
		{
			RegisterLocalPushData(noticeID_, title_, msg_, ticker_, type_, icon_, sound_, active_, after_);
			broadcastAction = broadcastAction_;
		}
		
		void RegisterLocalPushData(int noticeID_, String title_, String msg_, String bigmsg_, String ticker_, String type_,
				String icon_, String sound_, String active_, long after_)
		{
			RegisterLocalPushData(noticeID_, title_, msg_, ticker_, type_, icon_, sound_, active_, after_);
			bigmsg = bigmsg_;
		}
		void RegisterLocalPushData(int noticeID_, String title_, String msg_, String bigmsg_, String ticker_, String type_,
				String icon_, String sound_, String active_, long after_,String broadcastAction_)
		{
			RegisterLocalPushData(noticeID_, title_, msg_, bigmsg_, ticker_, type_, icon_, sound_, active_, after_);
			broadcastAction = broadcastAction_;
		}
		
		void RegisterLocalPushData(int noticeID_, String title_, String msg_, String bigmsg_, String ticker_, String type_,
				String icon_, String sound_, String active_, long after_,String broadcastAction_, int buckettype_, int bucketsize_)
		{
			// The form without bigmsg is called, so bigmsg is assigned afterwards. None of the
			// shorter forms touch the fields set below, so they are not overwritten.
			RegisterLocalPushData(noticeID_, title_, msg_, ticker_, type_, icon_, sound_, active_, after_, broadcastAction_);
			bigmsg = bigmsg_;
			buckettype = buckettype_;
			bucketsize = bucketsize_;
		}
		
		void RegisterLocalPushData(int noticeID_, String title_, String msg_, String bigmsg_, String ticker_, String type_,
				String icon_, String sound_, String active_, long after_,String broadcastAction_, int buckettype_, int bucketsize_, String bigpicture_)
		{
			RegisterLocalPushData(noticeID_, title_, msg_, ticker_, type_, icon_, sound_, active_, after_, broadcastAction_);
			bigmsg = bigmsg_;
			buckettype = buckettype_;
			bucketsize = bucketsize_;
			bigpicture = bigpicture_;
		}
		
		/**
		 * icon_color is never set on this object. Only the Bundle and JSONObject overloads pass an
		 * icon color.
		 */
		LocalPush getLocalPushData()
		{
			LocalPush lPushParam = new LocalPush();
			lPushParam.setNoticeID(noticeID);
			lPushParam.setTitle(title);
			lPushParam.setMsg(msg);
			lPushParam.setBigmsg(bigmsg);
			lPushParam.setTicker(ticker);
			lPushParam.setType(type);
			lPushParam.setIcon(icon);
			lPushParam.setSound(sound);
			lPushParam.setActive(active);
			lPushParam.setAfter(after);
			lPushParam.setBroadcastAction(broadcastAction);
			lPushParam.setBuckettype(buckettype);
			lPushParam.setBucketsize(bucketsize);
			lPushParam.setBigpicture(bigpicture);
			
			return lPushParam;
		}
		
	}
};
