/*
 * Shows the terms-agreement dialog when the hosting activity is created and sends the user's
 * choice back to AuthV4Impl, finishing the activity in both cases. A completed agreement can carry
 * a JSON message whose flags switch on the U13 age gate and set which hardware IDs are enabled,
 * before the agreement list is reported. onDestroy dismisses the dialog unless isCalledFinish()
 * reports true.
 */
package com.galvivo.authv4

import android.app.Activity
import android.os.Bundle

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Android
import com.galvivo.configuration.ConfigurationImpl
import com.galvivo.ui.OnActivityLifecycle

import org.json.JSONObject

/**
 * 약관 동의 라이프 사이클
 * @constructor
 * 약관 동의 내역을 저장
 * @param agreementArrayList - 약관 동의 내역
 */
internal class AgreementActivityLifecycle(private val agreementArrayList: ArrayList<AuthV4Impl.Agreement>): OnActivityLifecycle() {
    /** 약관 동의 Dialog */
    lateinit var dialog: AuthV4AgreementDialog

    /**
     * 약관 동의 dialog 설정
     * @param activity - 액티비티
     * @param savedInstanceState - 번들 정보
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)

        // The dialog is only created here, which is why the field is lateinit; reaching onDestroy
        // before onCreate would throw UninitializedPropertyAccessException.
        dialog = AuthV4AgreementDialog(activity, agreementArrayList, object:
            AuthV4AgreementDialog.AuthV4AgreementDialogListener {
            override fun onAgreementDeny(resultAPI: ResultAPI) {
                // The failure goes to AuthV4Impl before finish, so the caller gets the outcome
                // even though the activity closes.
                AuthV4Impl.onAgreementFail(resultAPI)
                activity.finish()
            }

            override fun onAgreementFinish(agreementList: ArrayList<AuthV4Impl.Agreement>, jsMessage: String) {
                try{
                    // A blank message skips all parsing, so the age gate and hwIds keep their
                    // earlier values.
                    if(jsMessage.isNotBlank()) {
                        // Malformed text makes JSONObject throw; the catch below only logs a
                        // warning, and the agreement still completes. The age gate is set only
                        // when age_gate_u13 is 1 and is never cleared here.
                        val jsJson = JSONObject(jsMessage)
                        LoggerImpl.i(AuthV4.TAG, "[Setup 5-1. JS Interface] : \n${jsJson.toString(4)}")

                        // U13
                        if(jsJson.optInt("age_gate_u13") == 1) ConfigurationImpl.setAgeGateU13(true)

                        // 하드웨어 ID 설정
                        Android.hwIds[Android.HW_IDS_ANDROID_ID] = jsJson.optBoolean(Android.HW_IDS_ANDROID_ID, false)
                        // optBoolean defaults to false, so a key missing from the message writes
                        // false and overwrites any earlier true for that ID.
                        Android.hwIds[Android.HW_IDS_IMEI] = jsJson.optBoolean(Android.HW_IDS_IMEI, false)
                        Android.hwIds[Android.HW_IDS_ADVERTISING_ID] = jsJson.optBoolean(Android.HW_IDS_ADVERTISING_ID, false)
                        Android.hwIds[Android.HW_IDS_IS_LIMIT_AD_TRACKING] = jsJson.optBoolean(Android.HW_IDS_IS_LIMIT_AD_TRACKING, false)
                        Android.hwIds[Android.HW_IDS_VENDOR_ID] = jsJson.optBoolean(Android.HW_IDS_VENDOR_ID, false)
                        Android.hwIds[Android.HW_IDS_DEVICE_TOKEN] = jsJson.optBoolean(Android.HW_IDS_DEVICE_TOKEN, false)
                        Android.hwIds[Android.HW_IDS_DEVICE_MODEL] = jsJson.optBoolean(Android.HW_IDS_DEVICE_MODEL, false)
                        Android.hwIds[Android.HW_IDS_MDN] = jsJson.optBoolean(Android.HW_IDS_MDN, false)
                        Android.hwIds[Android.HW_IDS_MCC] = jsJson.optBoolean(Android.HW_IDS_MCC, false)
                        Android.hwIds[Android.HW_IDS_MNC] = jsJson.optBoolean(Android.HW_IDS_MNC, false)
                    }
                } catch (e: Exception) {
                    LoggerImpl.w(AuthV4.TAG, "[Setup 5-1. JS Interface Exception] : $e")
                }

                // This runs whether parsing succeeded or not, and reports the list passed back by
                // the dialog rather than the constructor's list.
                AuthV4Impl.onAgreementResult(agreementList)
                activity.finish()
            }
        })

        dialog.show()
    }

    /**
     * dialog 종료
     * @param activity, 액티비티
     */
    override fun onDestroy(activity: Activity) {
        // The dialog is dismissed only when isCalledFinish() is false; super.onDestroy runs
        // afterwards in both cases.
        if(!isCalledFinish()) {
            dialog.dismiss()
        }

        super.onDestroy(activity)
    }
}
