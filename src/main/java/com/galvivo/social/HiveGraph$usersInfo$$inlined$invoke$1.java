package com.galvivo.social;

import com.prilerex.hiveprotocol.ProtocolRequest;
import com.prilerex.hiveprotocol.socialapi.UsersInfo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;

@Metadata(d1 = "\u0000\u0018\n\u0002\b\u0003\n\u0002\b\u0003\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0003\u0010\u0000\u001a\n \u0002*\u0004\u0018\u0001H\u0001H\u0001\"\n\b\u0000\u0010\u0001\u0018\u0001*\u00020\u0003\"\b\b\u0001\u0010\u0001*\u00020\u0003H\n¢\u0006\u0004\b\u0004\u0010\u0005¨\u0006\u0006", d2 = {"<anonymous>", "T", "kotlin.jvm.PlatformType", "Lcom/prilerex/hiveprotocol/ProtocolRequest;", "invoke", "()Lcom/prilerex/hiveprotocol/ProtocolRequest;", "com/prilerex/hiveprotocol/Protocol$Companion$invoke$1"}, mv = {1, 1, 16})
public final class HiveGraph$usersInfo$$inlined$invoke$1 extends Lambda implements Function0 {
    public static final HiveGraph$usersInfo$$inlined$invoke$1 INSTANCE = new HiveGraph$usersInfo$$inlined$invoke$1();

    public HiveGraph$usersInfo$$inlined$invoke$1() {
        super(0);
    }

    @Override // kotlin.jvm.functions.Function0
    public final ProtocolRequest invoke() {
        try {
            Object newInstance = UsersInfo.class.newInstance();
            Intrinsics.checkExpressionValueIsNotNull(newInstance, "T::class.java.newInstance()");
            return (ProtocolRequest) newInstance;
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    // Rethrows checked exceptions from newInstance() without declaring them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
