package com.galvivo;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Metadata(d1 = {"\0\u001d\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0*\u0001\0\b\n\u0018\u00002\u00020\u0001J\u001a\u0010\u0002\u001a\u00020\u00032\u0006\u0010\u0004\u001a\u00020\u00052\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0016\u00a8\u0006\b"}, d2 = {"com/galvivo/SocialHive$asyncRequest$7", "Lcom/galvivo/SocialHive$SendMessageListenerEx;", "onSendMessage", "", "result", "Lcom/galvivo/ResultAPI;", "responseJson", "Lorg/json/JSONObject;", "hive-service_release"}, mv = {1, 1, 16})
public final class SocialHive$asyncRequest$7 implements SocialHive.SendMessageListenerEx {
    final SocialHive.AsyncRequestListener $listener;
    final String $subPath;

    SocialHive$asyncRequest$7(String subPath, SocialHive.AsyncRequestListener listener) {
        this.$subPath = subPath;
        this.$listener = listener;
    }

    @Override
    public void onSendMessage(ResultAPI result, JSONObject responseJson) {
        try {
            Intrinsics.checkNotNullParameter(result, "result");
            JSONObject json = new JSONObject();
            try {
                json.put("error_code", result.getErrorCode());
                json.put("error_msg", result.getErrorMessage());
                json.put("type", this.$subPath);
                if (responseJson != null) {
                    if (responseJson.has("uid")) {
                        json.put("uid", responseJson.optString("uid"));
                    }
                    if (responseJson.has("fbid")) {
                        json.put("fbid", responseJson.optString("fbid"));
                    }
                    if (responseJson.has("push_result")) {
                        json.put("push_result", responseJson.optBoolean("push_result"));
                    }
                    if (responseJson.has("invite_result")) {
                        json.put("invite_result", responseJson.optBoolean("invite_result"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                json.put("error_code", 1201);
                json.put("error_msg", "json parse error");
                json.put("type", this.$subPath);
            }
            this.$listener.onComplete(result, json);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
