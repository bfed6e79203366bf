// Stand-in for Amazon IAP's Product (obfuscated name com.amazon.device.iap.d.c): i() sku, e() product type.
package com.amazon.device.iap.d;

public final class c {
    private final String sku;
    private final e type;

    public c(String sku, e type) {
        this.sku = sku;
        this.type = type;
    }

    public String i() { return sku; }
    public e e() { return type; }
}
