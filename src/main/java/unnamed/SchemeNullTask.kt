/*
 * A Runnable that reports a missing payment scheme to the scheme's listener as RESPONSE_FAIL /
 * IAPFailPayment, with no market types.
 */
package unnamed

import com.galvivo.ResultAPI

internal class SchemeNullTask(
    private val scheme: PaymentSchemeCallback
) : Runnable {
    override fun run() {
        scheme.listener.onIAPMarketInfo(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPFailPayment,
                "[HiveIAP] showPayment scheme is null"
            ),
            null
        )
    }
}
