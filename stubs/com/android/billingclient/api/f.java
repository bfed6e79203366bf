// Stand-in for Play Billing's BillingClientStateListener (obfuscated name f).
package com.android.billingclient.api;

public interface f {
    void onBillingSetupFinished(h result);

    void onBillingServiceDisconnected();
}
