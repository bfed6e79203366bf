/*
 * Shows a payment web view dialog while its host activity is alive and turns the URL that the
 * dialog reports back into a market-selection result. The URL is parsed into a ResultAPI and an
 * optional IAPType. A successful choice is saved as the selected market, and the outcome is posted
 * through the handler as a result, failure or null task. onCreate must run before onDestroy,
 * because the dialog is only assigned there.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.galvivo.HiveActivity
import com.galvivo.IAP
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.AuthV4Impl
import com.galvivo.base.Property
import com.galvivo.iapv4.IAPWebViewDialog
import com.galvivo.ui.HiveUiActivity
import com.galvivo.ui.OnActivityLifecycle
import com.galvivo.ui.Util

class IapWebViewLifecycle(private val productId: String,
                          private val userId: String,
                          override val listener: IAP.IAPMarketInfoListener,
                          private val handler: Handler) : OnActivityLifecycle(), PaymentSchemeCallback {
    /**
     * Set only in onCreate, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialog: IAPWebViewDialog

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        // IAPBridge.isSelecting is cleared before any branch runs, so it is reset on every
        // outcome, including a null URL and parse errors.
        dialog = IAPWebViewDialog(activity, IAPWebViewDialog.ACTION_TYPE.ACTION_PAYMENT, productId, userId
        ) { url ->
            IAPBridge.isSelecting = false
            if (null != url) {
                try {
                    val uri = Uri.parse(url)
                    // The selected market arrives as c2s://marketSelectResult?result=<market>
                    if ("c2s" == uri.scheme && "marketSelectResult" == uri.host) {
                        val queryParameterName = uri.getQueryParameter("result")
                        LoggerImpl.d("[HiveIAP] HiveIAPActivity queryParameterName : $queryParameterName")
                        val apiResult: ResultAPI
                        // Stays null on failure, so the market list passed on below stays empty.
                        var iapType: IAP.IAPType? = null
                        if ("apple" == queryParameterName) {
                            apiResult = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success,
                                    "[HiveIAP] showPayment scheme success: apple")
                            iapType = IAP.IAPType.APPLE_APPSTORE
                        } else if ("google" == queryParameterName) {
                            apiResult = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success,
                                    "[HiveIAP] showPayment scheme success: google")
                            iapType = IAP.IAPType.GOOGLE_PLAYSTORE
                        } else if ("lebi" == queryParameterName) {
                            val uid = AuthV4Impl.getAccountV4().uid
                            // The lebi market needs a signed-in account. A null or blank uid opens
                            // an error dialog, handing it this lifecycle and the result, instead
                            // of posting a result task.
                            if (uid.isNullOrBlank()) {
                                apiResult = ResultAPI(ResultAPI.INVALID_SESSION, ResultAPI.Code.IAPNeedLogin, "")
                                val intent = Intent()
                                // The error UI takes its orientation from the most recent
                                // activity: sensor portrait if that activity is portrait,
                                // otherwise sensor landscape.
                                intent.putExtra("hive_ui_activity_orientation", if (Util.isPortrait(
                                        HiveActivity.getRecentActivity())) ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
                                HiveUiActivity.launch(HiveActivity.getRecentActivity(), intent,
                                        PurchaseErrorDialogLifecycle(this, apiResult))
                                // Leaves only the dialog callback, which skips saving the market
                                // and posting to the handler.
                                return@IAPWebViewDialog
                            } else {
                                apiResult = ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success,
                                        "[HiveIAP] showPayment scheme success: lebi")
                                iapType = IAP.IAPType.HIVE_LEBI
                            }
                        } else {
                            // Any other value, including a missing result parameter, fails with an
                            // empty list.
                            apiResult = ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPFailPayment,
                                    "[HiveIAP] showPayment scheme fail: $queryParameterName")
                        }
                        val list = ArrayList<IAP.IAPType>()
                        // For example, result=google gives the list [GOOGLE_PLAYSTORE]. Its value
                        // becomes IAPBridge.selectedMarket and is stored under iap.selected_market
                        // before the properties are written out.
                        if (apiResult.isSuccess && iapType != null) {
                            list.add(iapType)
                            IAPBridge.selectedMarket = list[0].value
                            Property.INSTANCE.setValue("iap.selected_market", IAPBridge.selectedMarket.toString())
                            Property.INSTANCE.writeProperties()
                        }
                        // The result reaches the listener through the handler's thread, not from
                        // inside the dialog callback.
                        handler.post(MarketListResultTask(this, apiResult, list))
                    } else {
                        // A URL with another scheme or host gets a null list, not an empty one.
                        handler.post(MarketListResultTask(this, ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPFailPayment,
                                "[HiveIAP] showPayment scheme fail: $url"), null))
                    }
                } catch (e: Exception) {
                    LoggerImpl.w("[HiveIAP] HiveIAPActivity url scheme error: $e")
                    handler.post(SchemeFailTask(this, e))
                }
            } else {
                // A null URL has its own task, separate from a failed parse.
                handler.post(SchemeNullTask(this))
            }
        }
        dialog.show()
    }

    override fun onDestroy(activity: Activity) {
        // If finish was already called, the dialog is not dismissed here.
        if (!isCalledFinish) {
            dialog.dismiss()
        }
        super.onDestroy(activity)
    }
}
