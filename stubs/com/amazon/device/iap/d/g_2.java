// Stand-in for Amazon IAP's PurchaseUpdatesResponse (obfuscated name g): b() status, c() user data, d() receipts.
package com.amazon.device.iap.d;

import java.util.List;

public final class g_2 {
    public enum a { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final a status;
    private final j_2 userData;
    private final List<h_2> receipts;

    public g_2(a status, j_2 userData, List<h_2> receipts) {
        this.status = status;
        this.userData = userData;
        this.receipts = receipts;
    }

    public a b() { return status; }
    public j_2 c() { return userData; }
    public List<h_2> d() { return receipts; }
}
