// Stand-in for Amazon IAP's ProductDataResponse (obfuscated name d): b() status, a() products by sku.
package com.amazon.device.iap.d;

import java.util.Map;

public final class d {
    public enum a { SUCCESSFUL, FAILED, NOT_SUPPORTED }

    private final a status;
    private final Map<String, c> products;

    public d(a status, Map<String, c> products) {
        this.status = status;
        this.products = products;
    }

    public a b() { return status; }
    public Map<String, c> a() { return products; }
}
