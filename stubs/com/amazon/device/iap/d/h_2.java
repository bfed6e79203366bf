// Stand-in for Amazon IAP's Receipt (obfuscated name h): e() sku, b() product type, d() receipt id, c() purchase date, a() cancel date.
package com.amazon.device.iap.d;

import java.util.Date;

public final class h_2 {
    private final String receiptId;
    private final String sku;
    private final e type;
    private final Date purchaseDate;

    public h_2(String receiptId, String sku, e type, Date purchaseDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.type = type;
        this.purchaseDate = purchaseDate;
    }

    public String d() { return receiptId; }
    public String e() { return sku; }
    public e b() { return type; }
    public Date c() { return purchaseDate; }
    public Date a() { return null; }
}
