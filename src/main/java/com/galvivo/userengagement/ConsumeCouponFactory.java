package com.galvivo.userengagement;

import com.prilerex.hiveprotocol.userengagement.ConsumeCoupon;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

@Metadata(d1 = {"\0\u0018\n\u0002\b\u0003\n\u0002\b\u0003\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\b\u0003\u0010\0\u001a\n \u0002*\u0004\u0018\u0001H\u0001H\u0001\"\n\b\0\u0010\u0001\u0018\u0001*\u00020\u0003\"\b\b\u0001\u0010\u0001*\u00020\u0003H\n\u00a2\u0006\u0004\b\u0004\u0010\u0005\u00a8\u0006\u0006"}, d2 = {"<anonymous>", "T", "kotlin.jvm.PlatformType", "Lcom/prilerex/hiveprotocol/ProtocolRequest;", "invoke", "()Lcom/prilerex/hiveprotocol/ProtocolRequest;", "com/prilerex/hiveprotocol/Protocol$Companion$invoke$1"}, mv = {1, 1, 16})
public final class ConsumeCouponFactory extends Lambda<ConsumeCoupon> implements Function0<ConsumeCoupon> {
    public static final ConsumeCouponFactory INSTANCE = new ConsumeCouponFactory();

    public ConsumeCouponFactory() {
        super(0);
    }

    @Override
    public final ConsumeCoupon invoke() {
        try {
            Object newInstance = ConsumeCoupon.class.newInstance();
            Intrinsics.checkExpressionValueIsNotNull(newInstance, "T::class.java.newInstance()");
            return (ConsumeCoupon) newInstance;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
