// Stand-in for Play Billing's AcknowledgePurchaseResponseListener under its plain name: a `d.AcknowledgeResponseListener`.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener extends d.AcknowledgeResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);

    default void onAcknowledgeResponse(h result) {
        onAcknowledgePurchaseResponse(result);
    }
}
