package com.galvivo.analytics;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.Metadata;
import kotlin.Unit;

@Metadata(d1 = "\0\u000e\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\u00020\u00012\u0006\u0010\u0002\u001a\u00020\u0003H\n\u00a2\u0006\u0002\b\u0004", d2 = {"<anonymous>",
        "", "it", "Lcom/prilerex/hivecore/Response;", "invoke"}, mv = {1, 1, 16})
final class AnalyticsCCUSender$onStart$1$run$1 extends Lambda implements Function1 {
    public static final AnalyticsCCUSender$onStart$1$run$1 INSTANCE;

    @java.lang.Override
    public java.lang.Object invoke(java.lang.Object it) {
        invoke((com.prilerex.hivecore.Response) it);
        return Unit.INSTANCE;
    }

    public final void invoke(@org.jetbrains.annotations.NotNull()
    com.prilerex.hivecore.Response it) {


        if (it.isSuccess()) {
            com.galvivo.analytics.AnalyticsCCUSender.beforeVid = com.galvivo.standalone.HiveLifecycle.INSTANCE.getAccount()
                    .getVid();
        } else {
            com.galvivo.analytics.logger.LoggerImpl.INSTANCE
                    .d(com.galvivo.analytics.AnalyticsCCUSender.TAG,
                            "AnalyticsNetwork.concurrent is failed. " + it.getLogContent());
        }
    }

    AnalyticsCCUSender$onStart$1$run$1() {
        super(1);
    }

    static {
        INSTANCE = new AnalyticsCCUSender$onStart$1$run$1();
    }
}
