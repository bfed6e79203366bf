// Stand-in for the obfuscated Kotlin runtime name j.g0.d.x = kotlin.jvm.internal.Ref.LongRef (b = element).
package j.g0.d;

public final class x {
    public long b;
}
