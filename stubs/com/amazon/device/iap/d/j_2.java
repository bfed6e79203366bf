// Stand-in for Amazon IAP's UserData (obfuscated name j): b() user id, a() marketplace.
package com.amazon.device.iap.d;

public final class j_2 {
    private final String userId;
    private final String marketplace;

    public j_2(String userId, String marketplace) {
        this.userId = userId;
        this.marketplace = marketplace;
    }

    public String b() { return userId; }
    public String a() { return marketplace; }
}
