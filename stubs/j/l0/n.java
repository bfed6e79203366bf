// Stand-in for the obfuscated Kotlin runtime name j.l0.n = kotlin.text.StringsKt (a(CharSequence) = isBlank).
package j.l0;

import kotlin.text.StringsKt;

public final class n {
    private n() {
    }

    public static boolean a(CharSequence text) {
        return StringsKt.isBlank(text);
    }
}
