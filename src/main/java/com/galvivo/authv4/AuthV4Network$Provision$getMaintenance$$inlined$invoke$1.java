/*
 * Builds a fresh GetMaintenance through Class.newInstance each time invoke runs and returns it as
 * a ProtocolRequest; without an accessible no-argument constructor the call throws.
 */
package com.galvivo.authv4;

import com.prilerex.hiveprotocol.ProtocolRequest;
import com.prilerex.hiveprotocol.provision.GetMaintenance;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** Makes a new GetMaintenance request for Protocol. */
public final class AuthV4Network$Provision$getMaintenance$$inlined$invoke$1 extends Lambda implements Function0 {
    /**
     * Stateless, so one shared instance serves every caller.
     */
    public static final AuthV4Network$Provision$getMaintenance$$inlined$invoke$1 INSTANCE = new AuthV4Network$Provision$getMaintenance$$inlined$invoke$1();

    public AuthV4Network$Provision$getMaintenance$$inlined$invoke$1() {
        super(0);
    }

    @Override
    public final ProtocolRequest invoke() {
        try {
            Object request = GetMaintenance.class.newInstance();
            Intrinsics.checkExpressionValueIsNotNull(request, "T::class.java.newInstance()");
            return (ProtocolRequest) request;
        } catch (Throwable th) {
            // Sends the caught throwable on as is, not wrapped; the throw only tells the compiler
            // the path ends.
            throw rethrowUnchecked(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the original object is thrown.
        throw (T) thrown;
    }
}
