// Stand-in for the Facebook SDK's GraphRequest: a Graph API read of a list (friends, app requests). The stand-in graph
// knows the signed-in user and the friends its login listed, so app requests answer empty data; without the current
// token there is no answer.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Each user's friends (ids), as the login screen's answer listed them. */
    public static final java.util.Map<String, java.util.List<String>> FRIENDS = new java.util.concurrent.ConcurrentHashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    private GraphRequest(AccessToken accessToken, String graphPath, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void executeAsync() {
        JSONObject json = null;
        try {
            if (accessToken != null && accessToken == AccessToken.getCurrentAccessToken()) {
                JSONArray data = new JSONArray();
                if (graphPath.equals("me/friends")) {
                    for (String id : FRIENDS.getOrDefault(accessToken.getUserId(), java.util.List.of())) data.put(new JSONObject().put("id", id));
                }
                json = new JSONObject().put("data", data);
            }
        } catch (Exception ignored) {
        }
        GraphResponse response = new GraphResponse(json);
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
    }
}
