// Stand-in for Play Billing's BillingResult under its plain name: the response code; `h` is the result.
package com.android.billingclient.api;

public interface BillingResult {
    int getResponseCode();
}
