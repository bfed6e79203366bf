// Stand-in for the Play services OnSuccessListener under its obfuscated name g.c.a.c.j.e.
package g.c.a.c.j;

public interface e<T> {
    void onSuccess(T result);
}
