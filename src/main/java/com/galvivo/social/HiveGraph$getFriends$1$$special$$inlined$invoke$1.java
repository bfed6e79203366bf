/*
 * Builds a new FriendsAll request each time it is invoked, as the no-argument factory a Protocol
 * calls to create its request; INSTANCE holds no state, so one shared object serves every call.
 */
package com.galvivo.social;

import com.prilerex.hiveprotocol.ProtocolRequest;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsAll;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/** Makes HiveGraph.getFriends' all-friends (v1) request, as its siblings make the others. */
public final class HiveGraph$getFriends$1$$special$$inlined$invoke$1 extends Lambda<ProtocolRequest> implements Function0<ProtocolRequest> {
    public static final HiveGraph$getFriends$1$$special$$inlined$invoke$1 INSTANCE = new HiveGraph$getFriends$1$$special$$inlined$invoke$1();

    public HiveGraph$getFriends$1$$special$$inlined$invoke$1() {
        // The 0 passed up is the function's arity: invoke takes no arguments.
        super(0);
    }

    public final ProtocolRequest invoke() {
        return new FriendsAll();
    }
}
