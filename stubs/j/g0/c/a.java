// Stand-in for the obfuscated Kotlin runtime name j.g0.c.a = kotlin.jvm.functions.Function0.
package j.g0.c;

public interface a<R> extends kotlin.jvm.functions.Function0<R> {
    R invoke();
}
