package unnamed

import com.galvivo.IAP
import com.galvivo.ResultAPI

// Reports the market list result; the list is passed on only when the result is a success.
internal class MarketListResultTask(
    private val scheme: PaymentSchemeCallback,
    private val result: ResultAPI,
    private val iapTypes: ArrayList<IAP.IAPType>?
) : Runnable {
    override fun run() {
        // On failure the listener always gets null, even when iapTypes were supplied.
        scheme.listener.onIAPMarketInfo(result, if (result.isSuccess) iapTypes else null)
    }
}
