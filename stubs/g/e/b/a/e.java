// Stand-in for ONE store IAP's ProductType (obfuscated name g.e.b.a.e): a() and getType() give the type string.
package g.e.b.a;

public enum e {
    IN_APP("inapp"), AUTO("auto");

    private final String type;

    e(String type) {
        this.type = type;
    }

    public String a() { return type; }
    public String getType() { return type; }
}
