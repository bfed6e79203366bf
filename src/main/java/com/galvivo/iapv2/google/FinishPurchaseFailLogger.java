/*
 * A five-argument callback that only writes an info log of the result it is given; the shared
 * INSTANCE serves callers that need no more than that line, and the result is always Unit.
 */
package com.galvivo.iapv2.google;

import com.prilerex.hiveprotocol.iapv2.Purchase;
import com.galvivo.IAP;
import com.galvivo.ResultAPI;
import com.galvivo.analytics.logger.LoggerImpl;

import kotlin.Unit;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Lambda;

final class FinishPurchaseFailLogger extends Lambda implements Function5 {

    public static final FinishPurchaseFailLogger INSTANCE = new FinishPurchaseFailLogger();

    FinishPurchaseFailLogger() {
        super(5);
    }

    @Override
    public Object invoke(Object resultApi, Object purchase, Object iapProduct, Object transactionId, Object isFinished) {
        invoke((ResultAPI) resultApi, (Purchase) purchase, (IAP.IAPProduct) iapProduct, (String) transactionId, ((Boolean) isFinished).booleanValue());
        return Unit.INSTANCE;
    }

    public final void invoke(ResultAPI resultApi, Purchase purchase, IAP.IAPProduct iapProduct, String transactionId, boolean isFinished) {
        // The purchase, product, transaction id and finished flag are all ignored; only the
        // result's string form is logged.
        LoggerImpl.INSTANCE.i("[HiveIAP] PlayStore onRequestNetworkTaskListener REQUEST_PURCHASE(Fail log) : " + resultApi);
    }
}
