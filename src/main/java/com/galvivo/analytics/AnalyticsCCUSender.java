package com.galvivo.analytics;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.Metadata;

@Metadata(d1 = "\08\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\n\u0002\u0010\t\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u0002\n\u0002\b\u0003\b\u00c0\u0002\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0012\u001a\u00020\nH\u0002J\u0006\u0010\u0013\u001a\u00020\u0014J\u0006\u0010\u0015\u001a\u00020\u0014J\b\u0010\u0016\u001a\u00020\u0014H\u0002R\u0016\u0010\u0003\u001a\n \u0005*\u0004\u0018\u00010\u00040\u0004X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0010\u0010\u0006\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\t\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\r\u001a\u00020\nX\u0082T\u00a2\u0006\u0002\n\0R\u000e\u0010\u000e\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u000f\u001a\u0004\u0018\u00010\u0010X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0011\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0017", d2 = {"Lcom/galvivo/analytics/AnalyticsCCUSender;",
        "", "()V", "TAG", "", "kotlin.jvm.PlatformType", "beforeVid", "isStarted", "", "playTime", "", "timer",
        "Ljava/util/Timer;", "timerPeriodTime", "timerStopTime", "timerTask", "Ljava/util/TimerTask;",
        "timerTaskLastTime", "getCurrentTime", "onStart", "", "onStop", "reset", "hive-base_release"}, mv = {1, 1, 16})
public final class AnalyticsCCUSender {
    static final java.lang.String TAG;
    private static long timerTaskLastTime = 0L;
    private static java.util.Timer timer;
    private static java.util.TimerTask timerTask;
    private static long timerStopTime = 0L;
    private static final long timerPeriodTime = 120000L;
    static long playTime = 0L;
    static java.lang.String beforeVid = "";

    /**
     * 접속 시작 여부를 저장하는 멤버변수, onStop후 onStart 호출 여부를 판단한다.
     */
    private static boolean isStarted = false;
    public static final AnalyticsCCUSender INSTANCE;

    public final void onStart() {


        com.galvivo.analytics.logger.LoggerImpl.INSTANCE.i(TAG, "onStart()");


        if (isStarted) {
            com.galvivo.analytics.logger.LoggerImpl.INSTANCE.i(TAG, "already onStart()");
            return;
        } else {
            isStarted = true;
        }


        if (!Intrinsics.areEqual((java.lang.Object) beforeVid, (java.lang.Object) com.galvivo.standalone.HiveLifecycle.INSTANCE.getAccount().getVid())) {
            reset();
        }


        long taskDelayTime = timerPeriodTime - (getCurrentTime() - timerTaskLastTime);
        if (taskDelayTime < 0) {
            taskDelayTime = 0;
        }


        // Time spent stopped, capped at one period; deducted from the first play time increment.
        Ref.LongRef playTimePersistTime = new Ref.LongRef();
        playTimePersistTime.element = getCurrentTime() - timerStopTime;
        if (playTimePersistTime.element > timerPeriodTime) {
            playTimePersistTime.element = timerPeriodTime;
        }




        timer = new java.util.Timer(AnalyticsCCUSender.class.getName());
        timerTask = new com.galvivo.analytics.AnalyticsCCUSender$onStart$1(playTimePersistTime);
        java.util.Timer timer = AnalyticsCCUSender.timer;




        if (timer == null)
            return;
        timer.scheduleAtFixedRate(timerTask, taskDelayTime, timerPeriodTime);

    }

    public final void onStop() {

        com.galvivo.analytics.logger.LoggerImpl.INSTANCE.i(TAG, "onStop()");

        if (isStarted) {
            isStarted = false;
        } else {
            com.galvivo.analytics.logger.LoggerImpl.INSTANCE.i(TAG, "already onStop()");
            return;
        }

        if (timerTask != null) {
            timerTaskLastTime = timerTask != null ? timerTask.scheduledExecutionTime() : 0;
            if (timerTask != null) {
                timerTask.cancel();
            }

            timerTask = null;
        }

        if (timer != null) {

            if (timer != null) {
                timer.cancel();
            }
            if (timer != null) {
                timer.purge();
            }
            timer = null;
        }


        timerStopTime = getCurrentTime();
    }

    private final long getCurrentTime() {
        return com.prilerex.hivecore.HiveTime.INSTANCE.getHiveTimeTimestamp().getTime();
    }


    private final void reset() {
        timerTaskLastTime = 0;
        timerStopTime = 0;
        playTime = 0;
        beforeVid = "";
    }

    private AnalyticsCCUSender() {
        super();
    }

    static {
        INSTANCE = new AnalyticsCCUSender();

        TAG = com.galvivo.analytics.AnalyticsCCUSender.class.getName();

    }
}
