// Stand-in for the Play services OnCompleteListener under its obfuscated name g.c.a.c.j.c.
package g.c.a.c.j;

public interface c<T> {
    void onComplete(h_2<T> task);
}
