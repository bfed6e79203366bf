// Stand-in for the obfuscated Kotlin runtime name j.g0.c.q = kotlin.jvm.functions.Function3.
package j.g0.c;

public interface q<P1, P2, P3, R> extends kotlin.jvm.functions.Function3<P1, P2, P3, R> {
    R invoke(P1 p1, P2 p2, P3 p3);
}
