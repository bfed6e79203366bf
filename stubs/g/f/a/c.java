// Stand-in for the Singular tracker SDK's configuration (obfuscated name g.f.a.c): app key, secret, logging flag.
package g.f.a;

public final class c {
    public final String apiKey;
    public final String secret;
    /** Whether the SDK logs. */
    public boolean j;

    public c(String apiKey, String secret) {
        this.apiKey = apiKey;
        this.secret = secret;
    }
}
