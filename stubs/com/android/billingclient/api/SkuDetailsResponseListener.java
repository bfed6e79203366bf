// Stand-in for Play Billing's SkuDetailsResponseListener under its plain name: a `d.SkuDetailsResponseListener`.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener extends d.SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetails);

    @SuppressWarnings("unchecked")
    default void onSkuDetailsResponse(h result, List<o> skuDetails) {
        onSkuDetailsResponse((BillingResult) result, (List<SkuDetails>) (List<?>) skuDetails);
    }
}
