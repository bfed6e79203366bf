package com.galvivo.ui.cache;

import com.galvivo.ui.Logger;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import java.util.ArrayList;

@Metadata(d1 = "\0$\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\0\n\u0002\u0010\u0002\n\0\b\0\u0018\u00002\u00020\u0001B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\t\u001a\u00020\nR\u000e\u0010\u0005\u001a\u00020\u0006X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u000b", d2 = {"Lcom/galvivo/ui/cache/HiveResourceWorker;", "", "loader", "Lcom/galvivo/ui/cache/HiveResourceLoader;", "(Lcom/galvivo/ui/cache/HiveResourceLoader;)V", "hashCode", "", "isIdle", "", "work", "", "hive-ui_release"}, mv = {1, 1, 16})
public final class HiveResourceWorker {
    final HiveResourceLoader loader;
    boolean isIdle;
    private boolean isPending;
    final int hashCode;

    public HiveResourceWorker(HiveResourceLoader loader) {
        Intrinsics.checkParameterIsNotNull(loader, "loader");
        this.loader = loader;
        this.isIdle = true;
        this.hashCode = hashCode();
    }

    public final synchronized void work() {
        if (!this.isIdle) {
            this.isPending = true;
        }
        if (this.isIdle) {
            this.isIdle = false;
            Logger.INSTANCE.dL("[HiveResourceWorker](" + this.hashCode + ") worker state: working");
            new Thread(() -> {
                ArrayList<HiveResourceRequestData> delayedList = new ArrayList<>();
                while (this.loader.peekTaskQueue$hive_ui_release() != null) {
                    HiveResourceRequestData requestData = this.loader.pollTaskQueue$hive_ui_release();
                    if (requestData == null) {
                        continue;
                    }
                    byte[] cachedData = this.loader.readCache$hive_ui_release(requestData.getUrl());
                    if (cachedData != null) {
                        Logger.INSTANCE.vL("[HiveResourceWorker](" + this.hashCode + ") cache data exist: " + requestData.getUrl());
                        HiveResourceLoadingListener listener = requestData.getListener();
                        if (listener != null) {
                            requestData.getHandler().post(() -> {
                                Logger.INSTANCE.vL("[HiveResourceWorker](" + this.hashCode + ") onLoadingComplete: " + requestData.getUrl());
                                listener.onLoadingComplete(requestData.getUrl(), cachedData);
                            });
                        }
                        continue;
                    }
                    if (this.loader.isDelayed$hive_ui_release()) {
                        delayedList.add(requestData);
                        continue;
                    }
                    Response response = Network.INSTANCE.sync(new Request(requestData.getUrl(), Request.MethodType.GET));
                    byte[] content = response.getContent();
                    String sendFailReason = response.getResult().getMessage();
                    if (!response.getResult().isSuccess() || content == null || content.length == 0) {
                        HiveResourceLoadingListener listener = requestData.getListener();
                        if (listener != null) {
                            requestData.getHandler().post(() -> {
                                Logger.INSTANCE.wL("[HiveResourceWorker](" + this.hashCode + ") onLoadingFailed: " + sendFailReason + ", url: " + requestData.getUrl());
                                listener.onLoadingFailed(requestData.getUrl(), sendFailReason);
                            });
                        }
                        continue;
                    }
                    this.loader.writeCache$hive_ui_release(requestData.getUrl(), content);
                    HiveResourceLoadingListener listener = requestData.getListener();
                    if (listener != null) {
                        requestData.getHandler().post(() -> {
                            Logger.INSTANCE.vL("[HiveResourceWorker](" + this.hashCode + ") onLoadingComplete: " + requestData.getUrl());
                            listener.onLoadingComplete(requestData.getUrl(), content);
                        });
                    }
                }
                // Requests delayed by the loader go back into the queue once it has been drained
                for (HiveResourceRequestData requestData : delayedList) {
                    this.loader.offerTaskQueue$hive_ui_release(requestData);
                }
                boolean rerun;
                synchronized (this) {
                    this.isIdle = true;
                    rerun = this.isPending;
                    this.isPending = false;
                }
                Logger.INSTANCE.dL("[HiveResourceWorker](" + this.hashCode + ") worker state: idle");
                if (rerun) {
                    work();
                }
            }).start();
        }
    }
}
