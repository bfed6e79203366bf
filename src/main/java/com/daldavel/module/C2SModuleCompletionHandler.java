package com.daldavel.module;

/** Receives one asynchronous C2S result: its data, or an error. */
public interface C2SModuleCompletionHandler {
    void onComplete(C2SModuleArgument arg, C2SModuleError error);
}
