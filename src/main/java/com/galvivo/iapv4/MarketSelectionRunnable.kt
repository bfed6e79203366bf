package com.galvivo.iapv4

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.galvivo.HiveActivity
import com.galvivo.IAPV4
import com.galvivo.IAPV4.IAPV4Type
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.base.Property
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle

class MarketSelectionRunnable(private val selectUrl: String,
                              private val body: String,
                              private val handler: Handler,
                              private val listener: IAPV4.IAPV4MarketInfoListener) : Runnable {
    override fun run() {
        val intent = Intent().apply {
            putExtra("hive_ui_clear_background", true)
        }

        HiveUiActivity.launch(HiveActivity.getRecentActivity(), intent, object : OnActivityLifecycle() {
            // Assigned only in onCreate, so onDestroy reading it before onCreate has run would
            // throw UninitializedPropertyAccessException.
            lateinit var dialog: IAPWebViewDialog

            override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
                super.onCreate(activity, savedInstanceState)

                dialog = IAPWebViewDialog(activity, IAPWebViewDialog.ACTION_TYPE.ACTION_PAYMENT, selectUrl, body, { schemeResponse: String? ->
                    IAPV4Impl.isShowPayment = false

                    // A null response means no scheme came back, and the outer else reports it as
                    // a cancelled selection.
                    if (schemeResponse != null) {
                        try {
                            val uri = Uri.parse(schemeResponse)

                            if ("c2s" == uri.scheme && "marketSelectResult" == uri.host) {
                                val queryParameterName = "result"
                                val result = uri.getQueryParameter(queryParameterName)

                                LoggerImpl.d("[HiveIAP] HiveIAPActivity queryParameterName : $result")

                                var resultAPI: ResultAPI? = null
                                var type: IAPV4Type? = null

                                // A missing parameter (null) or an unknown name falls to else,
                                // leaving type null and producing a failure result.
                                when (result) {
                                    "apple" -> {
                                        type = IAPV4Type.APPLE_APPSTORE
                                        resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[HiveIAP] showPayment scheme success: apple")
                                    }
                                    "google" -> {
                                        type = IAPV4Type.GOOGLE_PLAYSTORE
                                        resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[HiveIAP] showPayment scheme success: google")
                                    }
                                    "lebi" -> {
                                        type = IAPV4Type.HIVE_LEBI
                                        resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[HiveIAP] showPayment scheme success: lebi")
                                    }
                                    "onestore" -> {
                                        type = IAPV4Type.ONESTORE
                                        resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[HiveIAP] showPayment scheme success: onestore")
                                    }
                                    "amazon" -> {
                                        type = IAPV4Type.AMAZON_APPSTORE
                                        resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[HiveIAP] showPayment scheme success: amazon")
                                    }
                                    "huawei" -> {
                                        // The enum constant is spelled HUAWAI_APPGALLERY and is
                                        // used as it stands.
                                        type = IAPV4Type.HUAWAI_APPGALLERY
                                        resultAPI = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, "[HiveIAP] showPayment scheme success: huawei")
                                    }
                                    else -> {
                                        resultAPI = ResultAPI(
                                            ResultAPI.RESPONSE_FAIL,
                                            ResultAPI.Code.IAPV4CancelMarketSelect,
                                            "[HiveIAP] showPayment scheme fail: $result"
                                        )
                                    }
                                }

                                val marketIds = ArrayList<IAPV4Type>()
                                // Only a recognized store is stored and persisted, so marketIds
                                // holds exactly one entry on success and stays empty otherwise.
                                if (resultAPI.isSuccess && type != null) {
                                    marketIds.add(type)

                                    IAPV4Impl.selectedMarket = marketIds[0].value
                                    // The numeric value is saved as a string and flushed at once
                                    // with writeProperties, so the choice is kept across runs.
                                    Property.INSTANCE.setValue("iapv4.selected_market", IAPV4Impl.selectedMarket.toString())
                                    Property.INSTANCE.writeProperties()
                                }

                                // resultAPI is a nullable var and cannot be smart-cast inside the
                                // posted lambda, so it is copied into a non-null val first.
                                val finalResult: ResultAPI = resultAPI
                                // The listener runs on the handler's thread, not the dialog
                                // callback's thread. On failure it gets null instead of the empty
                                // list.
                                handler.post {
                                    listener.onIAPV4MarketInfo(
                                    finalResult, if(finalResult.isSuccess) marketIds else null)
                                }
                            } else {
                                handler.post {
                                    listener.onIAPV4MarketInfo(
                                        ResultAPI(
                                            ResultAPI.RESPONSE_FAIL,
                                            ResultAPI.Code.IAPV4CancelMarketSelect,
                                            "[HiveIAP] showPayment scheme fail: $schemeResponse"
                                        ), null)
                                }
                            }
                        } catch (e: Exception) {
                            // Any exception from parsing or persisting is logged and reported as a
                            // cancelled selection, with the exception text in the message.
                            LoggerImpl.w("[HiveIAP] HiveIAPActivity url scheme error: $e")

                            handler.post {
                                listener.onIAPV4MarketInfo(
                                    ResultAPI(
                                        ResultAPI.RESPONSE_FAIL,
                                        ResultAPI.Code.IAPV4CancelMarketSelect,
                                        "[HiveIAP] showPayment scheme fail: $e"
                                    ), null)
                            }
                        }
                    } else {
                        handler.post {
                            listener.onIAPV4MarketInfo(ResultAPI(
                                ResultAPI.RESPONSE_FAIL,
                                ResultAPI.Code.IAPV4CancelMarketSelect,
                                "[HiveIAP] showPayment scheme is null"
                            ), null)
                        }
                    }
                })
                dialog.show()
            }

            override fun onDestroy(activity: Activity) {
                // When isCalledFinish is not set, the dialog is dismissed here so it does not
                // outlive the activity it was shown in.
                if (!isCalledFinish) {
                    dialog.dismiss()
                }

                super.onDestroy(activity)
            }
        })
    }

}
