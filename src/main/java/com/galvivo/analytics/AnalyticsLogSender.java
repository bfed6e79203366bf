package com.galvivo.analytics;

import kotlin.Metadata;

@Metadata(d1 = "\0T\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0010\u0007\n\0\n\u0002\u0010\u000b\n\u0002\b\u0002\n\u0002\u0010\t\n\u0002\b\u0006\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\b\0\u0018\0 $2\u00020\u0001:\u0001$B-\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0005\u0012\u0006\u0010\u0007\u001a\u00020\b\u0012\u0006\u0010\t\u001a\u00020\n\u00a2\u0006\u0002\u0010\u000bJ\u0016\u0010\u001b\u001a\u00020\u001c2\f\u0010\u001d\u001a\b\u0012\u0004\u0012\u00020\u001f0\u001eH\u0002J\u0006\u0010 \u001a\u00020\u001cJ\b\u0010!\u001a\u00020\u001cH\u0002J\u000e\u0010\"\u001a\u00020\u001c2\u0006\u0010#\u001a\u00020\nR\u000e\u0010\f\u001a\u00020\rX\u0082D\u00a2\u0006\u0002\n\0R\u001e\u0010\u000f\u001a\u00020\u00052\u0006\u0010\u000e\u001a\u00020\u0005@BX\u0080\u000e\u00a2\u0006\b\n\0\u001a\u0004\b\u0010\u0010\u0011R\u000e\u0010\t\u001a\u00020\nX\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0012\u001a\u00020\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0014\u0010\u0013\u001a\u00020\u0014X\u0080\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0015\u0010\u0016R\u000e\u0010\u0006\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0017\u001a\u0004\u0018\u00010\u0018X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0019\u001a\u0004\u0018\u00010\u001aX\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006%", d2 = {"Lcom/galvivo/analytics/AnalyticsLogSender;",
        "", "path", "", "maxSendLogCount", "", "maxSaveLogCount", "sendingCycleSecond", "", "isBlockLog", "",
        "(Ljava/lang/String;IIFZ)V", "LIMIT_FREEMEM_SIZE", "", "<set-?>", "currentSendingCount",
        "getCurrentSendingCount$hive_base_release", "()I", "isReadyToSending", "logPersister",
        "Lcom/galvivo/analytics/AnalyticsLogPersisterV2;", "getLogPersister$hive_base_release",
        "()Lcom/galvivo/analytics/AnalyticsLogPersisterV2;", "timer", "Ljava/util/Timer;", "timerTask",
        "Ljava/util/TimerTask;", "addLogHeader", "", "analyticsLog", "Lcom/prilerex/hiveprotocol/Protocol;",
        "Lcom/prilerex/hiveprotocol/analytics/AnalyticsLog;", "beginTimerTask", "sendingLog", "setIsReadyToSending",
        "readyFlag", "Companion", "hive-base_release"}, mv = {1, 1, 16})
public final class AnalyticsLogSender {
    private final long LIMIT_FREEMEM_SIZE = 2;
    private int currentSendingCount;
    @org.jetbrains.annotations.NotNull()
    private final com.galvivo.analytics.AnalyticsLogPersisterV2 logPersister;
    private boolean isReadyToSending;
    private float sendingCycleSecond;
    private final boolean isBlockLog;
    private java.util.Timer timer;
    private java.util.TimerTask timerTask;
    private final int maxSendLogCount;
    private final int maxSaveLogCount;
    private static volatile java.util.concurrent.atomic.AtomicBoolean isSending;
    public static final com.galvivo.analytics.AnalyticsLogSender.Companion Companion;

    public final void setIsReadyToSending(boolean readyFlag) {
        this.isReadyToSending = readyFlag;
    }

    private final void sendingLog() {


        if (!com.galvivo.analytics.AnalyticsLogSender.isSending.compareAndSet(false, true)) {
            return;
        }
        if (this.isBlockLog) {
            com.galvivo.analytics.logger.RemoteLoggerV2.INSTANCE.beginRemoteLoggerProcess();
        }

        java.lang.Runtime runtime = java.lang.Runtime.getRuntime();
        long calcMemSize = (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / (1024L * 1024L);
        long limitMemSize = this.LIMIT_FREEMEM_SIZE;
        if (limitMemSize > calcMemSize) {
            android.util.Log.w("HIVE", java.lang.String.format("Analytics Log Send Error : Limit Memory = %d MB, Free Memory = %d MB", limitMemSize, calcMemSize));

            com.galvivo.analytics.AnalyticsLogSender.isSending.set(false);
            if (this.isBlockLog) {
                com.galvivo.analytics.logger.RemoteLoggerV2.INSTANCE.endRemoteLoggerProcess();
            }

            return;
        }


        final com.prilerex.hiveprotocol.Protocol<com.prilerex.hiveprotocol.analytics.AnalyticsLog> analyticsLog = new com.prilerex.hiveprotocol.Protocol<com.prilerex.hiveprotocol.analytics.AnalyticsLog>(com.galvivo.analytics.AnalyticsLogSender$sendingLog$$inlined$invoke$1.INSTANCE);
        this.addLogHeader(analyticsLog);


        int targetSendCount = (this.maxSendLogCount < this.logPersister.getLogCount()) ? this.maxSendLogCount : this.logPersister.getLogCount();
        final com.galvivo.analytics.AnalyticsLogPersisterV2.HiveLogTransaction logTransaction = this.logPersister.getLogTransaction(targetSendCount);
        if (logTransaction.getLogs().size() == 0) {
            com.galvivo.analytics.AnalyticsLogSender.isSending.set(false);
            if (this.isBlockLog) {
                com.galvivo.analytics.logger.RemoteLoggerV2.INSTANCE.endRemoteLoggerProcess();
            }

            return;
        }


        org.json.JSONArray logList = new org.json.JSONArray();
        for (org.json.JSONObject it : logTransaction.getLogs()) {
            logList.put(it);
        }

        if (logList.length() == 0) {
            com.galvivo.analytics.AnalyticsLogSender.isSending.set(false);
            if (this.isBlockLog) {
                com.galvivo.analytics.logger.RemoteLoggerV2.INSTANCE.endRemoteLoggerProcess();
            }

            return;
        }

        try {
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_logBody, logList);
        } catch (java.lang.Exception e) {
            e.printStackTrace();

            com.galvivo.analytics.AnalyticsLogSender.isSending.set(false);
            if (this.isBlockLog) {
                com.galvivo.analytics.logger.RemoteLoggerV2.INSTANCE.endRemoteLoggerProcess();
            }

            return;
        }
        this.currentSendingCount = logList.length();
        analyticsLog.setHeader("Accept", com.prilerex.hivecore.Request.ContentType.JSON.getValue());

        com.prilerex.hiveprotocol.analytics.AnalyticsLog analyticsLogResponse = analyticsLog.request();

        try {
            if (analyticsLogResponse.getResponse().isSuccess()) {
                logTransaction.commit();
            } else {
                logTransaction.rollback();


                android.util.Log.e("HIVE", java.lang.String.format("Analytics Log Send Error : %s", analyticsLogResponse.getResponse()));

            }

            this.currentSendingCount = (0);
        } catch (java.lang.Exception e) {
            e.printStackTrace();

        }

        com.galvivo.analytics.AnalyticsLogSender.isSending.set(false);
        if (this.isBlockLog) {
            com.galvivo.analytics.logger.RemoteLoggerV2.INSTANCE.endRemoteLoggerProcess();
        }
    }

    private final void addLogHeader(com.prilerex.hiveprotocol.Protocol<com.prilerex.hiveprotocol.analytics.AnalyticsLog> analyticsLog) {
        try {
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_appId, com.prilerex.hivecore.Configuration.INSTANCE.getAppId());
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_app_version, com.galvivo.base.Android.INSTANCE.getAppVersion());
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_company, com.prilerex.hivecore.Configuration.INSTANCE.getCompany());
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_companyIndex, java.lang.Integer.valueOf(com.prilerex.hivecore.Configuration.INSTANCE.getCompanyIndex()));
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_os, com.prilerex.hivecore.Platform.INSTANCE.getPlatform());
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_os_version, android.os.Build.VERSION.RELEASE);
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_sdk_version, com.prilerex.hivecore.Configuration.INSTANCE.getSdkVersion());
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_device_language, com.galvivo.base.Android.INSTANCE.getLanguageCode());
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_model, com.galvivo.base.Android.INSTANCE.getDeviceModel());
            analyticsLog.setParam(com.prilerex.hivecore.HiveKeys.KEY_cpu, com.galvivo.base.Android.INSTANCE.getCPUType());
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    public final void beginTimerTask() {


        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }

        this.timerTask = new java.util.TimerTask() {
            @java.lang.Override
            public void run() {
                if (!AnalyticsLogSender.this.isReadyToSending) {
                    return;
                }
                AnalyticsLogSender.this.sendingLog();

                // The active sender reschedules itself when the configured send cycle has changed.
                if (AnalyticsLogSender.this == com.galvivo.analytics.AnalyticsLogTransfer.INSTANCE.getAnalyticsSender$hive_base_release()
                        && AnalyticsLogSender.this.sendingCycleSecond
                        != com.galvivo.analytics.AnalyticsImpl.INSTANCE.getAnalyticsSendCycleSeconds()) {
                    AnalyticsLogSender.this.sendingCycleSecond = com.galvivo.analytics.AnalyticsImpl.INSTANCE.getAnalyticsSendCycleSeconds();
                    AnalyticsLogSender.this.beginTimerTask();
                }
            }
        };




        this.timer = new java.util.Timer(this.logPersister.getLogPath());
        java.util.Timer timer = this.timer;
        long period = (long) (this.sendingCycleSecond * 1000);
        timer.schedule(this.timerTask, period, period);
    }

    public final int getCurrentSendingCount() {
        return this.currentSendingCount;
    }

    @org.jetbrains.annotations.NotNull()
    public final com.galvivo.analytics.AnalyticsLogPersisterV2 getLogPersister() {
        return this.logPersister;
    }

    public AnalyticsLogSender(@org.jetbrains.annotations.NotNull()
    java.lang.String path, int maxSendLogCount, int maxSaveLogCount, float sendingCycleSecond, boolean isBlockLog) {
        super();
        this.maxSendLogCount = maxSendLogCount;
        this.maxSaveLogCount = maxSaveLogCount;
        this.sendingCycleSecond = sendingCycleSecond;
        this.isBlockLog = isBlockLog;
        this.logPersister = new com.galvivo.analytics.AnalyticsLogPersisterV2(path);
        this.beginTimerTask();
    }

    static {
        Companion = new com.galvivo.analytics.AnalyticsLogSender.Companion();
        com.galvivo.analytics.AnalyticsLogSender.isSending = new java.util.concurrent.atomic.AtomicBoolean(false);
    }

    @Metadata(d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/galvivo/analytics/AnalyticsLogSender$Companion;",
            "", "()V", "isSending", "Ljava/util/concurrent/atomic/AtomicBoolean;", "hive-base_release"}, mv = {1, 1, 16})
    public static final class Companion {

        private Companion() {}
    }
}
