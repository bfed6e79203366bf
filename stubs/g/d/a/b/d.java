// Stand-in for an outside library's singleton (obfuscated name g.d.a.b.d) that promotion switches on (a(true)) while
// its screen lives and off again after; b() gives the instance. It keeps the switch.
package g.d.a.b;

public final class d {
    private static final d INSTANCE = new d();
    private boolean on;

    private d() {
    }

    public static d b() {
        return INSTANCE;
    }

    public void a(boolean on) {
        this.on = on;
    }
}
