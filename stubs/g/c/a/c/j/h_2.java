// Stand-in for the Play services Task under its obfuscated name g.c.a.c.j.h_2: a finished task (result or exception).
package g.c.a.c.j;

public final class h_2<T> {
    private final T result;
    private final Exception exception;

    private h_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> h_2<T> done(T result) {
        return new h_2<>(result, null);
    }

    public static <T> h_2<T> failed(Exception exception) {
        return new h_2<>(null, exception);
    }

    /** getException */
    public Exception a() {
        return exception;
    }

    /** isSuccessful */
    public boolean e() {
        return exception == null;
    }

    /** getResult */
    public T b() {
        return result;
    }

    /** addOnCompleteListener: the task is finished, so the listener hears at once. */
    public h_2<T> a(c<T> listener) {
        listener.onComplete(this);
        return this;
    }

    /** addOnSuccessListener */
    public h_2<T> a(e<? super T> listener) {
        if (exception == null) listener.onSuccess(result);
        return this;
    }
}
