// Stand-in for Play Billing's ConsumeResponseListener under its plain name: a `d.ConsumeResponseListener`.
package com.android.billingclient.api;

public interface ConsumeResponseListener extends d.ConsumeResponseListener {
    void onConsumeResponse(BillingResult result, String purchaseToken);

    default void onConsumeResponse(h result, String purchaseToken) {
        onConsumeResponse((BillingResult) result, purchaseToken);
    }
}
