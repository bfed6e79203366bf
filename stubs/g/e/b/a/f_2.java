// Stand-in for ONE store IAP's IapResult (obfuscated name g.e.b.a.f): a() the code.
package g.e.b.a;

public enum f_2 {
    RESULT_OK(0, "success"), RESULT_USER_CANCELED(1, "user canceled"), RESULT_NEED_LOGIN(10, "need login");

    private final int code;
    private final String description;

    f_2(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int a() { return code; }

    @Override
    public String toString() {
        return "IapResult: " + code + ", " + description;
    }
}
