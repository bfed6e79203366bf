// Stand-in for the obfuscated Kotlin runtime name j.g0.c.r = kotlin.jvm.functions.Function4.
package j.g0.c;

public interface r<P1, P2, P3, P4, R> extends kotlin.jvm.functions.Function4<P1, P2, P3, P4, R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
