// Stand-in for the obfuscated Kotlin runtime name j.y = kotlin.Unit (a = INSTANCE).
package j;

public final class y {
    public static final y a = new y();

    private y() {
    }
}
