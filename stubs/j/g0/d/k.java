// Stand-in for the obfuscated Kotlin runtime name j.g0.d.k = kotlin.jvm.internal.Lambda (a lambda of the given arity).
package j.g0.d;

public abstract class k {
    private final int arity;

    public k(int arity) {
        this.arity = arity;
    }

    public int getArity() {
        return arity;
    }
}
