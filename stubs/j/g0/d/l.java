// Stand-in for the obfuscated Kotlin runtime name j.g0.d.l = kotlin.jvm.internal.MutablePropertyReference0
// (a bound property reference: subclasses name the property and get and set it on receiver).
package j.g0.d;

import j.j0.e;

public abstract class l {
    protected final Object receiver;

    public l(Object receiver) {
        this.receiver = receiver;
    }

    public abstract e getOwner();

    public abstract String getName();

    public abstract String getSignature();

    public abstract Object get();

    public abstract void set(Object value);
}
