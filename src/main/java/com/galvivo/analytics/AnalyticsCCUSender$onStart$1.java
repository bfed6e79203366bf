package com.galvivo.analytics;

import kotlin.jvm.internal.Ref;
import kotlin.Metadata;

@Metadata(d1 = "\0\u0011\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001J\b\u0010\u0002\u001a\u00020\u0003H\u0016\u00a8\u0006\u0004", d2 = {"com/galvivo/analytics/AnalyticsCCUSender$onStart$1",
        "Ljava/util/TimerTask;", "run", "", "hive-base_release"}, mv = {1, 1, 16})
public final class AnalyticsCCUSender$onStart$1 extends java.util.TimerTask {
    // Time spent stopped before this start; subtracted once from the next play time increment.
    final Ref.LongRef backgroundTime;

    AnalyticsCCUSender$onStart$1(Ref.LongRef backgroundTime) {
        super();
        this.backgroundTime = backgroundTime;
    }

    @java.lang.Override
    public void run() {
        com.galvivo.analytics.AnalyticsCCUSender.playTime = com.galvivo.analytics.AnalyticsCCUSender.playTime
                + (120000L - this.backgroundTime.element) / 1000L;
        this.backgroundTime.element = 0L;
        com.galvivo.analytics.AnalyticsNetwork.INSTANCE.concurrent(com.galvivo.analytics.AnalyticsCCUSender.playTime,
                com.galvivo.analytics.AnalyticsCCUSender$onStart$1$run$1.INSTANCE);
    }
}
