package com.daldavel.module;

import android.content.Intent;

import com.galvivo.analytics.logger.LoggerImpl;
import com.google.gson.Gson;

import java.util.EnumMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The base of the game's C2S modules (C2SModulePromotion): the shared state the game sets (the signed-in user, the
 * promotion module and the delegate that receives results no caller waits for), the handlers waiting for each API's
 * asynchronous result, and the lifecycle calls the game hands on.
 */
public abstract class C2SModule {
    private static final String LOG_TAG = "C2SModule";

    /** Receives the results of calls made without a completion handler. */
    public interface Delegate {
        void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error);
    }

    /** The handlers waiting for each API's result, oldest first: Pop completes the oldest. */
    public static final class CompletionHandlerList {
        private final Map<C2SModuleApi, LinkedList<C2SModuleCompletionHandler>> handlers = new EnumMap<>(C2SModuleApi.class);

        public synchronized void Push(C2SModuleApi api, C2SModuleCompletionHandler handler) {
            LinkedList<C2SModuleCompletionHandler> list = handlers.get(api);
            if (list == null) {
                list = new LinkedList<>();
                handlers.put(api, list);
            }
            list.add(handler);
        }

        /** Completes the oldest handler waiting for api; a result nobody waits for is logged and dropped. */
        public void Pop(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
            C2SModuleCompletionHandler handler;
            synchronized (this) {
                LinkedList<C2SModuleCompletionHandler> list = handlers.get(api);
                handler = list == null ? null : list.poll();
            }
            if (handler == null) {
                LoggerImpl.INSTANCE.w(LOG_TAG, "no handler waits for " + api);
                return;
            }
            handler.onComplete(arg, error != null ? error : new C2SModuleError());
        }
    }

    public static C2SModuleSocial social = new C2SModuleSocial();
    public static C2SModulePromotion promotion;
    public static Gson gson = new Gson();
    public static Delegate delegate = new Delegate() {
        @Override
        public void C2SModuleResult(C2SModuleApi api, C2SModuleArgument arg, C2SModuleError error) {
            LoggerImpl.INSTANCE.i(LOG_TAG, api + " " + arg + " " + error);
        }
    };
    public static final CompletionHandlerList completionHandlerList = new CompletionHandlerList();

    public abstract void onStartInternal();

    public abstract void onRestartInternal();

    public abstract void onResumeInternal();

    public abstract void onPauseInternal();

    public abstract void onStopInternal();

    public abstract void onDestroyInternal();

    public abstract void onNewIntentInternal(Intent intent);

    public abstract void onActivityResultInternal(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onWindowFocusChangedInternal(boolean hasFocus);
}
