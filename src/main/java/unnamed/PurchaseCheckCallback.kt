/*
 * Continues a purchase after the server's purchase check. If the check response fails, resultApi
 * goes to the purchase listener through IAPBridge.notifyResult. If it succeeds but
 * IAPBridge.RestoreChecker says a restore is needed for this product in the selected market, the
 * listener gets a NEED_RESTORE result naming that market. Otherwise the purchase starts on the
 * selected market's API with the same listener.
 */
package unnamed

import com.prilerex.hiveprotocol.iapv2.PurchaseCheck
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.iapv2.IAPV2BaseMarketAPI

// Callback invoked after purchase check request completes.
internal class PurchaseCheckCallback(
    private val productId: String,
    private val callback: IAPBridge.PurchaseListener
) : (ResultAPI, PurchaseCheck) -> Unit {
    override fun invoke(resultApi: ResultAPI, purchaseCheck: PurchaseCheck) {
        LoggerImpl.i("[HiveIAP] onRequestNetworkTaskListener REQUEST_PURCHASE_CHECK: $resultApi")
        // Success is judged from purchaseCheck.response; resultApi is only logged or forwarded.
        if (purchaseCheck.response.isSuccess) {
            if (IAPBridge.RestoreChecker.isRestoreNeeded(IAPBridge.selectedMarket, null, productId)) {
                LoggerImpl.i(
                    "[HiveIAP] purchase transaction market id: ${
                        IAPBridge.IAPV2Market.resolveMarketName(IAPBridge.selectedMarket)
                    }"
                )
                IAPBridge.notifyResult(
                    ResultAPI(
                        ResultAPI.NEED_RESTORE,
                        ResultAPI.Code.IAPNeedRestore,
                        "[HiveIAP] purchase need restore, market id: ${
                            IAPBridge.IAPV2Market.resolveMarketName(IAPBridge.selectedMarket)
                        }"
                    ),
                    null,
                    callback
                )
            } else {
                // The market is looked up by IAPBridge.selectedMarket at call time, so it follows
                // whichever market initialization last selected.
                val marketAPI = IAPBridge.markets[IAPBridge.selectedMarket] as IAPV2BaseMarketAPI
                marketAPI.purchase(productId, callback)
            }
        } else {
            LoggerImpl.w("[HiveIAP] REQUEST_PURCHASE_CHECK error: $resultApi")
            IAPBridge.notifyResult(resultApi, null, callback)
        }
    }
}
