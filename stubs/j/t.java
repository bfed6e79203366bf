// Stand-in for the obfuscated Kotlin runtime name j.t = kotlin.Triple (e() = first, f() = second, g() = third).
package j;

public final class t<A, B, C> {
    private final A first;
    private final B second;
    private final C third;

    public t(A first, B second, C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public final A e() {
        return first;
    }

    public final B f() {
        return second;
    }

    public final C g() {
        return third;
    }
}
