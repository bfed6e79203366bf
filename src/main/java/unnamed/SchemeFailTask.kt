/*
 * A Runnable that reports a failed payment scheme to the scheme's listener as RESPONSE_FAIL /
 * IAPFailPayment, with the exception's string form in the message.
 */
package unnamed

import com.galvivo.ResultAPI

internal class SchemeFailTask(
    private val scheme: PaymentSchemeCallback,
    private val e: Exception
) : Runnable {
    override fun run() {
        scheme.listener.onIAPMarketInfo(
            ResultAPI(
                ResultAPI.RESPONSE_FAIL,
                ResultAPI.Code.IAPFailPayment,
                "[HiveIAP] showPayment scheme fail: $e"
            ),
            null
        )
    }
}
