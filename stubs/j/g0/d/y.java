// Stand-in for the obfuscated Kotlin runtime name j.g0.d.y = kotlin.jvm.internal.Ref.ObjectRef (b = element).
package j.g0.d;

public final class y<T> {
    public T b;
}
