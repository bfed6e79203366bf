package com.galvivo.social;

import com.prilerex.hiveprotocol.ProtocolRequest;
import com.prilerex.hiveprotocol.socialfriendapi.FriendsInvite;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;

@Metadata(d1 = "\u0000\u0018\n\u0002\b\u0003\n\u0002\b\u0003\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0003\u0010\u0000\u001a\n \u0002*\u0004\u0018\u0001H\u0001H\u0001\"\n\b\u0000\u0010\u0001\u0018\u0001*\u00020\u0003\"\b\b\u0001\u0010\u0001*\u00020\u0003H\n\u00a2\u0006\u0004\b\u0004\u0010\u0005\u00a8\u0006\u0006", d2 = {"<anonymous>", "T", "kotlin.jvm.PlatformType", "Lcom/prilerex/hiveprotocol/ProtocolRequest;", "invoke", "()Lcom/prilerex/hiveprotocol/ProtocolRequest;", "com/prilerex/hiveprotocol/Protocol$Companion$invoke$1"}, mv = {1, 1, 16})
public final class HiveGraph$getFriends$1$$special$$inlined$invoke$7 extends Lambda<ProtocolRequest> implements Function0<ProtocolRequest> {
    public static final HiveGraph$getFriends$1$$special$$inlined$invoke$7 INSTANCE = new HiveGraph$getFriends$1$$special$$inlined$invoke$7();

    public HiveGraph$getFriends$1$$special$$inlined$invoke$7() {
        super(0);
    }

    public final ProtocolRequest invoke() {
        try {
            Object newInstance = FriendsInvite.class.newInstance();
            Intrinsics.checkExpressionValueIsNotNull(newInstance, "T::class.java.newInstance()");
            return (ProtocolRequest) newInstance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
