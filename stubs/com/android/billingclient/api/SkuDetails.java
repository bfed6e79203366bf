// Stand-in for Play Billing's SkuDetails under its plain name: the sku and its JSON; `o` is the details.
package com.android.billingclient.api;

public interface SkuDetails {
    String getSku();

    String getOriginalJson();
}
