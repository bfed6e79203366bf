// Stand-in for the obfuscated Kotlin runtime name j.g0.c.l = kotlin.jvm.functions.Function1.
package j.g0.c;

public interface l<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
    R invoke(P1 p1);
}
