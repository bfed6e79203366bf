// Stand-in for Amazon IAP's PurchaseResponse (obfuscated name f): b() status, a() receipt, c() user data.
package com.amazon.device.iap.d;

public final class f_2 {
    public enum a { SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_PURCHASED, NOT_SUPPORTED }

    private final a status;
    private final h_2 receipt;
    private final j_2 userData;

    public f_2(a status, h_2 receipt, j_2 userData) {
        this.status = status;
        this.receipt = receipt;
        this.userData = userData;
    }

    public a b() { return status; }
    public h_2 a() { return receipt; }
    public j_2 c() { return userData; }
}
