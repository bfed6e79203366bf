/*
 * Connects the Tencent QQ SDK to the AuthV4 provider interface, handling login, logout and profile
 * fetch for the QQ provider type. Each operation first checks isQQSdkInitialized, which builds the
 * Tencent client from the app id resolved by QQ_ID when it is not already set. If that fails, the
 * caller gets an AuthV4QQNotInitialized result right away. Login outcomes arrive in the shared
 * loginListener, either directly or through onResult, and go to the listener stored by the latest
 * login call. Login state lives in isLogIn, userToken and myProviderInfo, which logout and the
 * failure callbacks reset.
 */
package com.galvivo.authv4.provider

import android.app.Activity
import android.content.Intent
import com.galvivo.AuthV4
import com.galvivo.Configuration
import com.galvivo.HiveActivity
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.Resource
import com.tencent.connect.UserInfo
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONException
import org.json.JSONObject

internal object AuthV4ProviderQQ : AuthV4ProviderAdapter(AuthV4.ProviderType.QQ) {
	/**
	 * Replaced with a new instance on every getProfile call that passes the initialization check.
	 */
	var mUserInfo: UserInfo? = null

	/**
	 * Set by login before the SDK call, so the shared loginListener reports to the caller of the
	 * most recent login.
	 */
	var listener: ProviderLoginListener? = null
	private var mTencent: Tencent? = null

	/**
	 * Returns false without throwing in three cases: the app id is null or blank, the class lookup
	 * throws, or the SDK returns no client. On success mTencent is kept for later calls.
	 */
	private fun initialize(): Boolean {
		val qqId = QQ_ID
		if (qqId == null || qqId.isBlank()) {
			LoggerImpl.e("[Provider QQ] Can not get QQAppId. must set qqAppId Attribute in hive_config.xml")
			return false
		}
		try {
			// Class.forName throws if the class is absent, so a missing SDK ends in the catch
			// below and returns false.
			Class.forName("com.tencent.tauth.c")
			mTencent = Tencent.a(qqId, activity.applicationContext)
			if (mTencent == null) return false
		} catch (e: Exception) {
			if (Configuration.useLog) {
				e.printStackTrace()
			}
			return false
		}

		return true
	}

	/**
	 * Calls initialize again on each access until mTencent is set, so one failed attempt does not
	 * block later ones.
	 */
	private val isQQSdkInitialized: Boolean
		get() {
			var result = mTencent != null
			if (!result) {
				result = initialize()
			}
			return result
		}

	private val QQ_ID: String? by lazy {
		val appId = sdkv1QQAppId
		if (appId.isNullOrBlank()) {
			providerJsonObject.optString(KEY_id, "")
		} else {
			sdkv1QQAppId
		}.apply {
			myProviderInfo.providerAppId = this
		}
	}

	private val sdkv1QQAppId: String?
		get() = Resource.getString("qq_appid")

	/**
	 * Created once and reused by login and onResult, so every QQ login result goes to whatever
	 * listener the field holds at that moment.
	 */
	private val loginListener by lazy {
		object : IUiListener {
			override fun onComplete(response: Any) {
				var result = false
				var playerId = ""
				// If "ret" or "openid" is missing, result stays false and the failure branch runs.
				// A missing access_token alone does not fail the login.
				try {
					val responseJson = response as JSONObject
					result = responseJson.getInt("ret") == 0
					playerId = responseJson.getString("openid")
					try {
						userToken = responseJson.getString("access_token")
					} catch (e: JSONException) {
						e.printStackTrace()
					}

				} catch (e: JSONException) {
					e.printStackTrace()
				}

				val resultAPI: ResultAPI

				if (result) {
					val msg = "[Provider QQ] login succeeded\nplayerId: $playerId"
					LoggerImpl.d(AuthV4.TAG, msg)
					myProviderInfo.providerUserId = playerId
					myProviderInfo.providerAppId = QQ_ID
					isLogIn = true

					resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, msg)
				} else {
					val msg = "[Provider QQ] login Failed"
					LoggerImpl.d(AuthV4.TAG, msg)
					resultAPI = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.AuthV4QQInvalidResponseData, msg)
				}

				toMainThread(resultAPI, listener)
			}

			/**
			 * Clears provider identity and login state, so the next login makes a new SDK request
			 * instead of taking the cached shortcut.
			 */
			override fun onError(uiError: UiError) {
				val msg = "[Provider QQ] login Failed\n" + uiError.b
				LoggerImpl.w(AuthV4.TAG, msg)
				myProviderInfo.providerUserId = ""
				myProviderInfo.providerAppId = null
				isLogIn = false
				toMainThread(
					ResultAPI(
						ResultAPI.RESPONSE_FAIL,
						ResultAPI.Code.AuthV4QQInvalidResponseData,
						msg
					), listener
				)
			}

			override fun onCancel() {
				myProviderInfo.providerUserId = ""
				myProviderInfo.providerAppId = null
				isLogIn = false
				toMainThread(ResultAPI(ResultAPI.CANCELED, ResultAPI.Code.AuthV4QQCancel, "Canceled."), listener)
			}
		}
	}

	/**
	 * Captured once when the object is first used; reassign it to bind later SDK calls to a
	 * different activity.
	 */
	var activity: Activity = HiveActivity.getRecentActivity()

	/**
	 * The NOT_SUPPORTED result is posted to the main thread with a null friends list.
	 */
	override fun getFriends(listener: ProviderFriendsListener) {
		val logMsg = "[getFriends] QQ is not supported provider."
		LoggerImpl.w(AuthV4.TAG, logMsg)
		mainThreadHandler.post {
			listener.onProviderFriendsListener(
				ResultAPI(
					ResultAPI.NOT_SUPPORTED,
					ResultAPI.Code.AuthV4ProviderNotSupportGetFriends,
					logMsg
				), null
			)
		}
	}

	override fun getProfile() {
		getProfile(null)
	}

	override fun getProfile(listener: ProviderGetProfileListener?) {
		LoggerImpl.i(AuthV4.TAG, "[Provider $idpType] getProfile.")
		if (!isQQSdkInitialized) {
			if (listener != null) {
				listener.onProviderGetProfileListener(
					ResultAPI(
						ResultAPI.Code.AuthV4QQNotInitialized,
						""
					)
				)
			}
			return
		}

		// A true isQQSdkInitialized means mTencent was non-null, so this throw is reached only if
		// the field changed after that check.
		mUserInfo = UserInfo(activity.applicationContext, (mTencent ?: throw UninitializedPropertyAccessException("mTencent")).b())
		mUserInfo!!.a(object : IUiListener {
			override fun onCancel() {
				LoggerImpl.w("[Provider QQ] getProfile cancled.")
				mainThreadHandler.post {
					listener?.onProviderGetProfileListener(
						ResultAPI(
							ResultAPI.RESPONSE_FAIL,
							ResultAPI.Code.AuthV4QQCancelUploadProfile,
							"[Provider QQ] getProfile cancled."
						)
					)
				}
			}

			override fun onComplete(response: Any) {
				// Parsing runs inside the post, so every listener callback for a completed
				// response happens on the main thread.
				mainThreadHandler.post {
					val responseJson = response as JSONObject
					var result = false
					try {
						result = responseJson.getInt("ret") == 0
					} catch (e: JSONException) {
						e.printStackTrace()
						listener?.onProviderGetProfileListener(
							ResultAPI(
								ResultAPI.RESPONSE_FAIL,
								ResultAPI.Code.AuthV4QQResponseFailUploadProfile,
								"[ProviderQQ] Failed to upload profile. $e"
							)
						)
						return@post
					}

					// Success needs "ret" equal to 0 and a "figureurl" key, yet the image is read
					// from "figureurl_qq_2". If that key or "nickname" is missing, the catch
					// reports a failure instead of calling the base getProfile.
					if (result && responseJson.has("figureurl")) {
						try {
							userProfileImage = responseJson.getString("figureurl_qq_2")
							userName = responseJson.getString("nickname")
							super@AuthV4ProviderQQ.getProfile(listener)
						} catch (e: JSONException) {
							e.printStackTrace()
							listener?.onProviderGetProfileListener(
								ResultAPI(
									ResultAPI.RESPONSE_FAIL,
									ResultAPI.Code.AuthV4QQResponseFailUploadProfile,
									e.toString()
								)
							)
						}

					} else {
						// Falls back to the exception text when the response has no "msg", so the
						// listener always gets a message.
						var msg: String
						try {
							msg = responseJson.getString("msg")
						} catch (e: JSONException) {
							msg = e.toString()
						}

						listener?.onProviderGetProfileListener(
							ResultAPI(
								ResultAPI.RESPONSE_FAIL,
								ResultAPI.Code.AuthV4QQResponseFailUploadProfile,
								msg
							)
						)
					}

				}
			}

			override fun onError(uiError: UiError) {
				LoggerImpl.w("[Provider QQ] getProfile failed.")
				mainThreadHandler.post {
					listener?.onProviderGetProfileListener(
						ResultAPI(
							ResultAPI.RESPONSE_FAIL,
							ResultAPI.Code.AuthV4QQNetworkErrorUploadProfile,
							uiError.b
						)
					)
				}
			}
		})
	}

	override fun login(listener: ProviderLoginListener) {
		LoggerImpl.d(AuthV4.TAG, "[Provider QQ] Login")

		// This failure is delivered on the caller's thread, unlike the posted results elsewhere.
		if (!isQQSdkInitialized) {
			listener.onProviderLoginListener(
				ResultAPI(
					ResultAPI.Code.AuthV4QQNotInitialized,
					""
				)
			)
			return
		}

		this.listener = listener

		// After an earlier successful login with a token set, the SDK call is skipped and a
		// default ResultAPI is reported at once.
		if (isLogIn && userToken != null) {
			listener.onProviderLoginListener(ResultAPI())
			return
		}

		mTencent?.a(activity, "get_user_info", loginListener)
				?: throw UninitializedPropertyAccessException("mTencent")
	}

	override fun logout(listener: ProviderLogoutListener) {
		LoggerImpl.d(AuthV4.TAG, "[Provider QQ] logout")
		if (!isQQSdkInitialized) {
			listener.onProviderLogoutListener(
				ResultAPI(
					ResultAPI.Code.AuthV4QQNotInitialized,
					""
				)
			)
			return
		}

		mTencent?.a(activity.applicationContext)
				?: throw UninitializedPropertyAccessException("mTencent")

		// Resetting isLogIn here makes the next login go through the SDK again.
		myProviderInfo.providerUserId = ""
		myProviderInfo.providerAppId = null
		isLogIn = false
		userToken = ""

		mainThreadHandler.post {
			LoggerImpl.d(AuthV4.TAG, "[Provider QQ] logout success.")
			toMainThread(ResultAPI(), listener)
		}
	}

	override fun logout(listener: ProviderLogoutListener, bRemoveProviderAlso: Boolean) {

	}

	/**
	 * Codes other than the two below skip the SDK listener, but every result still reaches the
	 * base class.
	 */
	override fun onResult(requestCode: Int, responseCode: Int, intent: Intent?) {
		// request codes whose results are handed to the QQ SDK login listener
		if (requestCode == 11101 ||
				requestCode == 10102) {
			Tencent.a(requestCode, responseCode, intent, loginListener)
		}
		super.onResult(requestCode, responseCode, intent)
	}

	private const val KEY_id = "@id"
}
