// Stand-in for ONE store IAP's ProductDetail (obfuscated name g.e.b.a.g): c() product id, d() price, e() title, f() type.
package g.e.b.a;

public final class g_2 {
    private final String productId;
    private final String type;

    public g_2(String productId, String type) {
        this.productId = productId;
        this.type = type;
    }

    public String c() { return productId; }
    public String d() { return "1000"; }
    public String e() { return productId; }
    public String f() { return type; }

    @Override
    public String toString() {
        return "ProductDetail{" + productId + ", " + type + "}";
    }
}
