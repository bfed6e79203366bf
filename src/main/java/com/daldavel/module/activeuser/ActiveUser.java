package com.daldavel.module.activeuser;

import android.app.Activity;
import android.text.TextUtils;

import com.daldavel.module.activeuser.useragree.UserAgreeNotifier;
import com.daldavel.module.manager.ModuleManager;
import com.prilerex.hivecore.Configuration;
import com.prilerex.hivecore.Logger;
import com.galvivo.Auth;
import com.galvivo.Permission;
import com.galvivo.PlatformHelper;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;
import com.galvivo.auth.AuthImpl;
import com.galvivo.configuration.ConfigurationImpl;
import com.galvivo.configuration.ModuleConst;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ACE SDK 의 편의성을 위하여 마련한 class입니다.<br>
 * ActiveUser를 사용하기 위해서는 아래와 같이 소스코드를 추가해 주시기 바랍니다.
 * <pre>
 * {@code
 * private ActiveUser activeUser;
 *
 * onCreate() {
 *     ......
 *     activeUser = new ActiveUser(this);
 * }
 *
 * onDestroy() {
 *     ......
 *     activeUser = null;
 * }} </pre>
 */
public class ActiveUser {

	private static final String LOG_TAG = "ActiveUser";
	/**
	 * Static, so every ActiveUser instance shares one Activity. The most recently constructed
	 * instance decides which Activity showNoticePopup finishes.
	 */
	private static Activity activity;
	/**
	 * Static and read only when a callback fires, so whichever notifier was set most recently, by
	 * any instance, receives the result.
	 */
	private static ActiveUserNotifier activeUserNotifier;
	private static UserAgreeNotifier userAgreeNotifier;
	private static AuthImpl.UserAgreeListener userAgreeListener;
	
	/**
	 * ACE SDK에서 공지팝업 표시 후, 공지 버튼클릭 시 반환되는 donePopupState 값입니다.
	 */
	public enum POPUP_STATE {
		/**
		 * 팝업을 정상적으로 닫았을 경우
		 */
		CLOSE(0),
		/**
		 * 공지 대상이 아닌 경우
		 */
		UNSHOWN(1),
		/**
		 * 에러
		 */
		POPUP_STATE_ERROR(-1);
		/**
		 * getValue returns exactly this constructor argument, for example CLOSE is 0 and
		 * POPUP_STATE_ERROR is -1.
		 */
		POPUP_STATE(int number) {
			setValue(number);
		}
		private int number;
		private void setValue(int i) {
			number = i;
		}
		/**
		 * 설정된 값을 반환합니다.
		 *
		 * @return 설정된 값 반환
		 */
		public int getValue() {
			return number;
		}
	}
	
	/**
	 * 공지사항 팝업 표시 여부
	 */
	public enum SHOW_POPUP {
		/**
		 * 팝업표시
		 */
		SHOW(0),
		/**
		 * 팝업미표시
		 */
		NOT_SHOW(1),
		/**
		 * 에러
		 */
		SHOW_POPUP_ERROR(-1);
		SHOW_POPUP(int number) {
			setValue(number);
		}
		private int number;
		private void setValue(int i) {
			number = i;
		}
		public int getValue() {
			return number;
		}
	}
	
	/**
	 * 권한 허용 / 거절 리스트 상태
	 */
	public enum REQUEST_PERMISSION_STATE {
		/**
		 * 성공
		 */
		SUCCESS(0),
		/**
		 * 에러
		 */
		ERROR(-1),
		/**
		 * 지원하지 않는 OS 버젼
		 */
		NOT_SUPPORT_OS_VERSION(-2),
		/**
		 * 잘못된 형식의 요청 데이터
		 */
		WRONG_TYPE_DATA(-3);
		/**
		 * The negative values separate the kinds of failure. SUCCESS is the only non-negative
		 * state.
		 */
		REQUEST_PERMISSION_STATE(int number) {
			setValue(number);
		}
		private int number;
		private void setValue(int i) {
			number = i;
		}
		public int getValue() {
			return number;
		}
	}
	
	public NoticeShowPopupCBWithData nspCBWithData = null;
	public NoticePopupInfoCBWithData npiCBWithData = null;
	public PermissionViewDataCBWithData pvdCBWithData = null;
	public RequestPermissionCBWithData rpCBWithData = null;
	
	/**
	 * NoticeShowPopupCBWithData 클래스 선언부.
	 */
	public interface NoticeShowPopupCBWithData {
		void noticeShowPopupCBWithData(POPUP_STATE popupState);
	}
	
	/**
	 * NoticePopupInfoCBWithData 클래스 선언부.
	 */
	public interface NoticePopupInfoCBWithData {
		void noticePopupInfoCBWithData(SHOW_POPUP showPopup, String noticeInfo);
	}
	
	/**
	 * PermissionViewDataCBWithData 클래스 선언부.
	 */
	public interface PermissionViewDataCBWithData {
		void permissionViewDataCBWithData(String permissionViewData);
	}
	
	/**
	 * requestUserPermissions 결과 콜백 인터페이스입니다.
	 */
	public interface RequestPermissionCBWithData {
		/**
		 *
		 * @param state - 권한요청 처리 상태
		 *                  {@link REQUEST_PERMISSION_STATE#SUCCESS}
		 *                  {@link REQUEST_PERMISSION_STATE#ERROR}
		 *                  {@link REQUEST_PERMISSION_STATE#NOT_SUPPORT_OS_VERSION}
		 *                  {@link REQUEST_PERMISSION_STATE#WRONG_TYPE_DATA}
		 * @param grantedList - 허용한 권한 목록
		 * @param deniedList -  거절한 권한 목록
		 */
		void requestPermissionCBWithData(REQUEST_PERMISSION_STATE state, String grantedList, String deniedList);
	}
	
	/**
	 * initialize 에서 반환되는 팝업 여부와 getNoticePopupInfo 에서 반환된 팝업 여부가 SHOW 일 경우 호출합니다.
	 *
	 * @param nspCallBack - 공지 결과에 따른 작업을 전달하기 위한 콜백 인터페이스
	 */
	public void showNoticePopup(NoticeShowPopupCBWithData nspCallBack) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser showNoticePopup");
		
		// Passes true here, where getNoticePopupInfo passes false for the same check. The boolean
		// is what separates showing the notice from only querying it.
		AuthImpl.INSTANCE.checkMaintenance(true,
			new Auth.AuthMaintenanceListener() {
				@Override
				public void onAuthMaintenance(ResultAPI rsp, Auth.AuthMaintenanceInfo authMaintenanceInfo)
				{
					// A null callback returns before any branch runs. For the OpenURL code, that
					// means the Activity is not finished either.
					if (nspCallBack == null) {
						return;
					}
					else {
						if (rsp.getCode() == ResultAPI.Code.Success) {
							if (authMaintenanceInfo != null) {
								// Success with a non-empty action string reports CLOSE. Success
								// with no info, or with an empty action, reports UNSHOWN.
								if (!TextUtils.isEmpty(authMaintenanceInfo.getAction().getStringValue())) {
									nspCallBack.noticeShowPopupCBWithData(POPUP_STATE.CLOSE);
								} else {
									nspCallBack.noticeShowPopupCBWithData(POPUP_STATE.UNSHOWN);
								}
							} else {
								nspCallBack.noticeShowPopupCBWithData(POPUP_STATE.UNSHOWN);
							}
						}
						
						else if (rsp.getCode() == ResultAPI.Code.AuthMaintenanceTimeover_DoExit) {
							// 점검중
							nspCallBack.noticeShowPopupCBWithData(POPUP_STATE.POPUP_STATE_ERROR);
						}
						else if (rsp.getCode() == ResultAPI.Code.AuthMaintenanceActionOpenURL_DoExit) {
							// Ends the Activity instead of notifying the callback, so the caller
							// hears nothing for this code.
							activity.finish();
						}
						else if (rsp.getCode() == ResultAPI.Code.AuthMaintenanceActionExit_DoExit) {
							nspCallBack.noticeShowPopupCBWithData(POPUP_STATE.CLOSE);
						}
						else if (rsp.getCode() == ResultAPI.Code.AuthMaintenanceActionDone) {
							// A non-exit action: the notice was closed and the Activity
							// stays open.
							nspCallBack.noticeShowPopupCBWithData(POPUP_STATE.CLOSE);
						}
						else if (rsp.getCode() == ResultAPI.Code.AuthMaintenanceActionDefault_DoExit) {
							nspCallBack.noticeShowPopupCBWithData(POPUP_STATE.CLOSE);
						} else {
							nspCallBack.noticeShowPopupCBWithData(POPUP_STATE.POPUP_STATE_ERROR);
						}
					}
				} // auth maintenance
			}); // checkMaintenance
	} // showNoticePopup
	
	/**
	 * 매뉴얼을 위한 초기 클래스입니다.
	 *
	 * @param act - 팝업을 표시할 Activity context
	 */
	public ActiveUser(Activity act)
	{
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser");
		activity = act;
	}

    /**
     * GetDID
     * @return String value
     */
	public static String getDID() {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser getDID");

		final String did = AuthImpl.INSTANCE.getDID();
		return did;
	}
	
	/**
	 * 유저에게 단말 권한을 요청합니다.
	 *
	 * @param requests - 요청할 권한 목록을 "requests" 배열로 담은 JSON 문자열
	 * @param rpCallBack -  권한에 대한 콜백
	 */
	public void requestUserPermissions(final String requests, RequestPermissionCBWithData rpCallBack) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser requestUserPermissions");
		
		// With no callback, nothing is requested from the user at all, because there would be no
		// one to report to.
		if(rpCallBack == null) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser requestUserPermissions, callback is null");
			return;
		}
		
		// Covers both null and "". Both are reported as WRONG_TYPE_DATA without contacting the
		// platform.
		if(TextUtils.isEmpty(requests)) {
            LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser requestUserPermissions, requests are empty");
			rpCallBack.requestPermissionCBWithData(REQUEST_PERMISSION_STATE.WRONG_TYPE_DATA, null, null);
			return;
		}
		
		JSONObject requestPermission = new JSONObject();
		List<String> requestList = new ArrayList<String>();
		
		// Parse errors are reported as WRONG_TYPE_DATA without contacting the platform.
		// For example, {"requests":["a",1]} fails the String cast at index 1. A missing
		// "requests" key is reported the same way.
		try {
			requestPermission = new JSONObject(requests);
			JSONArray paramsList = requestPermission.getJSONArray("requests");
			
			for(int i = 0; i < paramsList.length(); i++) {
				String requestPermissionName = (String)paramsList.get(i);
				requestList.add(requestPermissionName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			rpCallBack.requestPermissionCBWithData(REQUEST_PERMISSION_STATE.WRONG_TYPE_DATA, null, null);
			return;
		}
		
		AuthImpl.INSTANCE.requestUserPermissions(requestList,
			new PlatformHelper.RequestUserPermissionsListener() {
				@Override
				public void onRequestUserPermissions(ResultAPI rsp, List<String> grantedList, List<String> deniedList) {
					if (rsp.getCode() == ResultAPI.Code.Success) {
						// Each list becomes a one-key JSON string, for example granted ["a"] gives
						// {"grantedList":["a"]}. A null list gives null.
						String allowList = makePermissionListToString(true, grantedList);
						String rejectList = makePermissionListToString(false, deniedList);
						rpCallBack.requestPermissionCBWithData(REQUEST_PERMISSION_STATE.SUCCESS, allowList, rejectList);
					}
					else if(rsp.getCode() == ResultAPI.Code.PlatformHelperOSVersionNotSupported) {
						rpCallBack.requestPermissionCBWithData(REQUEST_PERMISSION_STATE.NOT_SUPPORT_OS_VERSION, null, null);
					}
					else {
						rpCallBack.requestPermissionCBWithData(REQUEST_PERMISSION_STATE.ERROR, null, null);
					}
				}
			});
	}
	
	/**
	 * LIVE 서버로 시작합니다.
	 */
	public void start() {
		// LIVE_SERVER reaches the final else branch and so maps to REAL.
		start(ModuleManager.SERVER_STATE.LIVE_SERVER);
	}
	
	/**
	 * 시작을 위한 클래스입니다.<br>
	 * initialize가 수행되지 않으면 모듈을 사용할 수 없습니다.
	 * @param serverStatus - 실행할 서버 {@link ModuleManager.SERVER_STATE}
	 */
	public void start(ModuleManager.SERVER_STATE serverStatus) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser start(SERVER_STATE server)");
		
		Configuration.ZoneType real;
		
		// STAGING maps to TEST. LIVE, null and any other value fall through to REAL.
		if (serverStatus == ModuleManager.SERVER_STATE.SANDBOX_SERVER) {
			real = Configuration.ZoneType.SANDBOX;
		} else if (serverStatus == ModuleManager.SERVER_STATE.STAGING_SERVER) {
			real = Configuration.ZoneType.TEST;
		} else if (serverStatus == ModuleManager.SERVER_STATE.DEV_SERVER) {
			real = Configuration.ZoneType.DEV;
		} else {
			real = Configuration.ZoneType.REAL;
		}
		
		// Must come before initializeV1, which reads the zone back through getZone.
		ConfigurationImpl.INSTANCE.setZone(real);
		
		Auth.AuthInitializeListener initListener = new Auth.AuthInitializeListener()
		{
			@Override
			public void onAuthInitialize(ResultAPI rsp, Auth.AuthInitResult authInitResult)
			{
				// Read when the result arrives, not when start is called. A notifier set after the
				// result arrives never sees it.
				if (activeUserNotifier == null) { return; }
				
				// 0: 성공, 1: 실패
				if (rsp.getCode() == ResultAPI.Code.Success) {
					// Success from the API alone is not enough. Code 0 is reported only when a
					// non-empty DID came back as well.
					if (authInitResult != null && !TextUtils.isEmpty(authInitResult.getDid())) {
						LoggerImpl.INSTANCE.i(LOG_TAG, "activeUserNotifier getDID Success");
						activeUserNotifier.onActiveUserResult(0);
					} else {
						LoggerImpl.INSTANCE.i(LOG_TAG, "activeUserNotifier getDID Fail");
						activeUserNotifier.onActiveUserResult(1);
					}
				} else {
					LoggerImpl.INSTANCE.i(LOG_TAG, "activeUserNotifier resultAPI fail");
					activeUserNotifier.onActiveUserResult(1);
				}
			}
		};
		
		AuthImpl.INSTANCE.initializeV1(ConfigurationImpl.INSTANCE.getZone(), initListener, null);
	}	 // start(SERVER_STATE)
	
	/**
	 * 시작을 위한 클래스입니다.<br>
	 * initialize가 수행되지 않으면 모듈을 사용할 수 없습니다.
	 *
	 * @param serverStatus - 실행할 서버 {@link ModuleManager.SERVER_STATE}
	 * @param isShow - initialize에서 공지사항 팝업 표시 여부입니다.
	 */
	public void start(ModuleManager.SERVER_STATE serverStatus, boolean isShow) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser start(SERVER_STATE server, boolean isShowNotice)");
		
		// Set before start so that the initialization it triggers uses this flag.
		AuthImpl.INSTANCE.setShowsNoticePopup(isShow);
		start(serverStatus);
	}
	
	/**
	 * GET VERSION
	 */
	public String getVersion() {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser getVersion");
		// The version comes from ConfigurationImpl, not from this class.
		return ConfigurationImpl.INSTANCE.getModuleVersion(ModuleConst.ModuleVersion.ActiveUser);
	}
	
	/**
	 * 로그 출력 여부를 설정합니다.
	 * @param enabled - (true: 활성화, false: 비활성화)
	 */
	public void setLogged(boolean enabled) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setLogged");
		// Sets the shared Logger, so it affects logging outside this class too.
		Logger.INSTANCE.setLogEnable(enabled);
	}
	
	/**
	 * 서버 타임아웃 값을 설정합니다.
	 * @param second - 서버 타임아웃 값
	 */
	public void setNetworkTimeoutSeconds(int second) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setNetworkTimeoutSeconds");
		// Passed through unchanged, in seconds, as the parameter name states.
		ConfigurationImpl.INSTANCE.setHttpConnectTimeout(second);
	}
	
	/**
	 * Game 에서 설정된 언어정보를 각 모듈로 전달합니다.
	 * @param language - ex) 한국어: ko, 영어: en, 중국어 간체: zh_Hans, 중국어 번체: zh_Hant
	 */
	public void setGameLanguage(String language) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setGameLanguage");
		// Stored globally, so it applies to every module that reads Configuration.
		Configuration.INSTANCE.setGameLanguage(language);
	}
	
	/**
	 * 서버 ID를 설정합니다.
	 * @param serverId - 서버 ID
	 */
	public void setServerId(String serverId) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setServerId");
		ConfigurationImpl.INSTANCE.setServerId(serverId);
	}
	
	/**
	 * initialize 진행 중 유저의 단말 권한요청에 대한 팝업 노출 여부를 설정합니다.
	 *
	 * @param isOn - true : 권한요청, false : 권한요청 미표시
	 *
	 */
	public void setIsShowPermissionView(boolean isOn){
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setIsShowPermissionView, isOn : " + isOn);
		// Only records the setting. It takes effect when initialization later reads it.
		AuthImpl.INSTANCE.setPermissionViewState(isOn);
	}
	
	/**
	 * 허용해야 하는 권한 리스트 콜백 정보(data)를 가져오기 위해 사용합니다.
	 *
	 * @param pvdCallBack - 보여줘야 후 permissionView에 대한 콜백
	 */
	public void requestPermissionViewData(PermissionViewDataCBWithData pvdCallBack) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser requestPermissionViewData");
		
		// The result code is not checked. A null or failed conversion reaches the callback as "".
		AuthImpl.INSTANCE.requestPermissionViewData(new Permission.PermissionViewDataListener(){
			
			@Override
			public void onPermissionViewData(ResultAPI rsp, Permission.PermissionViewData pvData) {
				String jsonString = convertPermissionViewDataToString(pvData);
				pvdCallBack.permissionViewDataCBWithData(jsonString);
			}
		});
	}
	
	/**
	 * 게임에서 로그 전송시 사용합니다. 보내고 싶은 funnels name, descripton을 넣어 호출하면 됩니다.
	 *
	 * @param funnelsName - 보내고 싶은 funnels name
	 * @param description - 보내고 싶은 description
	 */
	public void sendFunnelsLogs(String funnelsName, String description) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser sendFunnelsLogs");
		// A null name sends nothing. A null description is passed on as is.
		if (funnelsName != null) {
			AuthImpl.INSTANCE.sendFunnelsLogs(funnelsName, description);
		}
	}
	
	/**
	 * 스토리지 권한 요청 설정을 전달합니다.
	 */
	public void setEnableRequestStoragePermission() {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setEnableRequestStoragePermission");
		AuthImpl.INSTANCE.setEnableRequestStoragePermission();
	}
	
	/**
	 * 약관 정보를 보여줍니다.
	 */
	public void showUserAgreeTerms() {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser showUserAgreeTerms");
		// The terms result is ignored, and callers get no notification.
		AuthImpl.INSTANCE.showTerms(new Auth.AuthShowTermsListener() {
			@Override
			public void onAuthShowTerms(ResultAPI resultAPI) {

			}
		});
	}
	
	/**
	 * 약관 정보를 보여줍니다.
	 * @param termsUrl - 약관 url
	 */
	public void showUserAgreeTerms(String termsUrl) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser showUserAgreeTerms(String url)");
		AuthImpl.INSTANCE.showTerms(termsUrl, new Auth.AuthShowTermsListener() {
			@Override
			public void onAuthShowTerms(ResultAPI resultAPI) {

			}
		});
	}
	
	/**
	 * 로그만 남기며 별도 동작은 없습니다.
	 */
	public void resetUserAgree() {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser resetUserAgree");
	}

    /**
     * initialize 결과를 받을 ActiveUserNotifier를 등록합니다.
     * @param notifier - ActiveUserNotifier에 onActiveUserResult를 등록합니다.
     */
	public void setActiveUserNotifier(ActiveUserNotifier notifier) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setActiveUserNotifier");
		// Replaces any previous notifier, which stops receiving results from then on.
		activeUserNotifier = notifier;
	}
	
	/**
	 * 유저 약관동의 결과를 받을 UserAgreeNotifier를 등록합니다.
	 * @param notifier - UserAgreeNotifier에 onUserAgreeResult를 등록합니다.
	 */
	public void setUserAgreeNotifier(UserAgreeNotifier notifier) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setUserAgreeNotifier");
		userAgreeNotifier = notifier;
		
		// Registers a new listener on every call. It reads the static field at delivery time, so
		// the latest notifier set wins.
		AuthImpl.INSTANCE.setUserAgreeListener(new AuthImpl.UserAgreeListener()
		{
			@Override
			public void onUserAgreeResult(int resultcode) {
				if (userAgreeNotifier != null) {
					LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser setUserAgreeNotifie, onUserAgreeResult");
					userAgreeNotifier.onUserAgreeResult(resultcode);
				}
			}
		});
	}
	
	/**
	 * getNoticePopupInfo 클래스의 선언부입니다.
	 * @param npCallBack - 팝업정보 콜백
	 */
	public void getNoticePopupInfo(NoticePopupInfoCBWithData npCallBack) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser getNoticePopupInfo");
		AuthImpl.INSTANCE.checkMaintenance(false,
			new Auth.AuthMaintenanceListener() {
				@Override
				public void onAuthMaintenance(ResultAPI rsp, Auth.AuthMaintenanceInfo authMaintenanceInfo)
				{
					if (npCallBack == null) {
						return;
					}
					
					// SHOW is reported only for success with non-null info. Even then, data can be
					// "" when the conversion finds no originResponse.
					if (rsp.getCode() == ResultAPI.Code.Success) {
						if (authMaintenanceInfo != null) {
							String data = convertAuthMaintenanceInfoToString(authMaintenanceInfo);
							npCallBack.noticePopupInfoCBWithData(SHOW_POPUP.SHOW, data);
						} else {
							npCallBack.noticePopupInfoCBWithData(SHOW_POPUP.NOT_SHOW, null);
						}
					} else {
						npCallBack.noticePopupInfoCBWithData(SHOW_POPUP.SHOW_POPUP_ERROR, null);
					}
				} // auth maintenance
			}); // checkMaintenance
	} // getNoticePopupInfo
	
	/**
	 * Builds {"type":"notice","show":true,"data":{errno, error, notice_show, notice_*...}}.
	 * Returns "" when the info is null, has no originResponse, or cannot be parsed.
	 */
	private String convertAuthMaintenanceInfoToString(Auth.AuthMaintenanceInfo authMaintenanceInfo) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertAuthMaintenanceInfo");
		
		String data = "";
		if (authMaintenanceInfo != null) {
			LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertAuthMaintenanceInfo, authMaintenanceInfo is not null");
			try {
				if (authMaintenanceInfo.toJSON().has("originResponse")) {
					LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertAuthMaintenanceInfo, originResponse is not null");
					JSONObject resultJson = new JSONObject();
					JSONObject dataJson = new JSONObject();
					// originResponse is held as a string inside toJSON(), so it is parsed a second
					// time here.
					JSONObject originJson = new JSONObject(authMaintenanceInfo.toJSON().optString("originResponse"));
					resultJson.put("type", "notice");
					dataJson.put("errno", originJson.optString("errno"));
					dataJson.put("error", originJson.optString("error"));
					// Always 1 in this output, whatever the server sent.
					dataJson.put("notice_show", 1);
					// Separate try so that bad notice fields still return the outer object. Fields
					// put before the failure remain. For example, a non-numeric action keeps
					// title, message and button but drops url, remaining_time and button_list.
					try {
						if (originJson.has("notice")) {
							LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertAuthMaintenanceInfo, notice is not null");
							dataJson.put("notice_title", originJson.optJSONObject("notice").optString("title"));
							dataJson.put("notice_message", originJson.optJSONObject("notice").optString("message"));
							dataJson.put("notice_button", originJson.optJSONObject("notice").optString("button"));
							// The action arrives as a string and is emitted as an integer, for
							// example "2" becomes 2. A missing action gives "", which
							// Integer.valueOf rejects, ending the notice block here.
							dataJson.put("notice_action", Integer.valueOf(originJson.optJSONObject("notice").optString("action")));
							dataJson.put("notice_url", originJson.optJSONObject("notice").optString("url"));
							// optLong yields 0 when remaining_time is absent or not numeric.
							dataJson.put("remaining_time", originJson.optJSONObject("notice").optLong("remaining_time"));
							dataJson.put("button_list", originJson.optJSONObject("notice").optJSONArray("button_list"));
						}
					} catch (Exception e) {
						LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertAuthMaintenanceInfo, notice data parsing exception");
						e.printStackTrace();
					}
					resultJson.put("data", dataJson);
					resultJson.put("show", true);
					data = resultJson.toString();
					return data;
				} else {
					LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertAuthMaintenanceInfo, originResponse is null");
					return data;
				}
			} catch (Exception e) {
				LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertAuthMaintenanceInfo, authMaintenanceInfo parsing exception");
				e.printStackTrace();
				return data;
			}
		} else {
			LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertAuthMaintenanceInfo, authMaintenanceInfo is null");
			return data;
		}
	}
	
	/**
	 * Null input gives null. An empty list still gives a key with an empty array, for example
	 * {"deniedList":[]}.
	 */
	private String makePermissionListToString(boolean isGranted, List<String> permissionList) {
		JSONObject resultJson = new JSONObject();
		
		if(permissionList != null) {
			JSONArray permissionArray = new JSONArray();
			
			for (final String p : permissionList) {
				try {
					permissionArray.put(p);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			try {
				if(isGranted) {
					resultJson.put("grantedList", permissionArray);
				}
				else {
					resultJson.put("deniedList", permissionArray);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				resultJson = null;
			}
		}
		else {
			resultJson = null;
		}
		
		if(resultJson == null || TextUtils.isEmpty(resultJson.toString()))
			return null;
		else
			return resultJson.toString();
	}// makePermissionListToString()
	
	/**
	 * Output is {"contents", "permissions":[...], "commons":[...]}, each entry holding title,
	 * contents, nativePermissionName and the category id. An entry that throws, for example on a
	 * null category, is skipped alone. Any other failure yields "".
	 */
	private String convertPermissionViewDataToString(Permission.PermissionViewData pvData) {
		LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertPermissionViewDataToString");

		if (pvData != null) {
			LoggerImpl.INSTANCE.i(LOG_TAG, "ActiveUser convertPermissionViewDataToString, pvData is not null");
			try {
				JSONObject pvDataJson = new JSONObject();
				JSONArray permissionList = new JSONArray();
				JSONArray commonList = new JSONArray();

				// Contents are written first so the object carries them even when both lists end
				// up empty.
				pvDataJson.put("contents", pvData.getContents());
				
				for(int i = 0; i < pvData.getPermissions().size(); i++) {
					JSONObject permission = new JSONObject();
					
					try {
						permission.put("title", pvData.getPermissions().get(i).getTitle());
						permission.put("contents", pvData.getPermissions().get(i).getContents());
						permission.put("nativePermissionName", pvData.getPermissions().get(i).getNativePermissionName());
						permission.put("permissionCategory", pvData.getPermissions().get(i).getPermissionCategory().getId());
						permissionList.put(permission);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				
				// Commons use the same four fields as permissions, so consumers can read both
				// arrays with one shape.
				for(int i = 0; i < pvData.getCommons().size(); i++) {
					JSONObject common = new JSONObject();
					
					try {
						common.put("title", pvData.getCommons().get(i).getTitle());
						common.put("contents", pvData.getCommons().get(i).getContents());
						common.put("nativePermissionName", pvData.getCommons().get(i).getNativePermissionName());
						common.put("permissionCategory", pvData.getCommons().get(i).getPermissionCategory().getId());
						commonList.put(common);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					
				}

				pvDataJson.put("permissions", permissionList);
				pvDataJson.put("commons", commonList);
				
				return pvDataJson.toString();
			}
			catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		else {
			return "";
		}
	}
}
