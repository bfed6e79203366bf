// Stand-in for the Facebook SDK's GraphRequest: a Graph API read of a list (friends, app requests). The stand-in graph
// knows no user but the signed-in one, so a list answers empty data; without the current token there is no answer.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken accessToken;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, Callback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        JSONObject json = null;
        try {
            if (accessToken != null && accessToken == AccessToken.getCurrentAccessToken()) {
                json = new JSONObject().put("data", new JSONArray());
            }
        } catch (Exception ignored) {
        }
        GraphResponse response = new GraphResponse(json);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
