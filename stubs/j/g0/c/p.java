// Stand-in for the obfuscated Kotlin runtime name j.g0.c.p = kotlin.jvm.functions.Function2.
package j.g0.c;

public interface p<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
    R invoke(P1 p1, P2 p2);
}
