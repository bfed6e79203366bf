// Stand-in for the obfuscated Kotlin runtime name j.l0.d = kotlin.text.Charsets (a = UTF_8).
package j.l0;

import java.nio.charset.Charset;

public final class d {
    public static final Charset a = kotlin.text.Charsets.UTF_8;

    private d() {
    }
}
