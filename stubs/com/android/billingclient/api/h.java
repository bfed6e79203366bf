// Stand-in for Play Billing's BillingResult (obfuscated name h): b() the response code (0 OK, 1 user canceled).
package com.android.billingclient.api;

public final class h implements BillingResult {
    private final int code;

    public h(int code) {
        this.code = code;
    }

    public int b() { return code; }
    public int getResponseCode() { return code; }
}
