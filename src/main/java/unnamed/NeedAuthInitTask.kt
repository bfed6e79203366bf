/*
 * A Runnable that logs an error and tells the market-info listener that auth initialization is
 * needed first, using a NEED_INITIALIZE / IAPNotInitialize result and no market types.
 */
package unnamed

import com.galvivo.IAP
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class NeedAuthInitTask(
    private val listener: IAP.IAPMarketInfoListener
) : Runnable {
    override fun run() {
        LoggerImpl.e("[HiveIAP] initialize : need auth initialize")
        listener.onIAPMarketInfo(
            ResultAPI(
                ResultAPI.NEED_INITIALIZE,
                ResultAPI.Code.IAPNotInitialize,
                "[HiveIAP] initialize : need auth initialize"
            ),
            null
        )
    }
}
