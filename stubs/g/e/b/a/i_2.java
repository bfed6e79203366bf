// Stand-in for ONE store IAP's PurchaseData (obfuscated name g.e.b.a.i): a() developer payload, b() purchase JSON,
// c() order id, d() product id, e() signature.
package g.e.b.a;

public final class i_2 {
    private final String orderId;
    private final String productId;
    private final String developerPayload;

    public i_2(String orderId, String productId, String developerPayload) {
        this.orderId = orderId;
        this.productId = productId;
        this.developerPayload = developerPayload;
    }

    public String a() { return developerPayload; }

    public String b() {
        return "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + productId + "\"}";
    }

    public String c() { return orderId; }
    public String d() { return productId; }
    public String e() { return "standin"; }
}
