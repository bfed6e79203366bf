// Stand-in for the obfuscated Kotlin runtime name j.g0.d.g_2 = kotlin.jvm.internal.DefaultConstructorMarker (never made; null is passed).
package j.g0.d;

public final class g_2 {
    private g_2() {
    }
}
