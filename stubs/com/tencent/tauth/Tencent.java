// Stand-in for the QQ SDK's Tencent: a(appId, ctx) = createInstance, a(activity, scope, l) = login (the QQ login screen),
// a(ctx) = logout, b() = the token, static a(requestCode, resultCode, data, l) = the login screen's answer.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Tencent {
    public static final String LOGIN_ACTION = "com.tencent.open.LOGIN";
    public static final int REQUEST_LOGIN = 11101;
    private static final Map<String, Tencent> instances = new ConcurrentHashMap<>();
    /** The instance whose login screen is open. */
    private static Tencent pending;

    private final c token;

    private Tencent(String appId) {
        token = new c(appId);
    }

    public static Tencent a(String appId, Context context) {
        return instances.computeIfAbsent(appId, Tencent::new);
    }

    /** Opens the QQ login screen; it answers the activity with the user (openid, access_token, nickname, figureurl). */
    public int a(Activity activity, String scope, IUiListener listener) {
        pending = this;
        activity.startActivityForResult(new Intent(LOGIN_ACTION).putExtra("appid", token.appId).putExtra("scope", scope), REQUEST_LOGIN);
        return 0;
    }

    public void a(Context context) {
        token.openId = null;
        token.accessToken = null;
    }

    public c b() {
        return token;
    }

    /** The login screen's answer: a user, a canceled screen, or an error ("error" extra). */
    public static boolean a(int requestCode, int resultCode, Intent data, IUiListener listener) {
        Tencent tencent = pending;
        if (requestCode != REQUEST_LOGIN || tencent == null) return false;
        pending = null;
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra("error")) {
            listener.onError(new UiError(-1, data.getStringExtra("error")));
        } else {
            c token = tencent.token;
            token.openId = data.getStringExtra("openid");
            token.accessToken = data.getStringExtra("access_token");
            token.nickname = data.getStringExtra("nickname");
            token.figureUrl = data.getStringExtra("figureurl");
            try {
                listener.onComplete(new JSONObject().put("ret", 0).put("openid", token.openId).put("access_token", token.accessToken));
            } catch (Exception e) {
                listener.onError(new UiError(-1, e.toString()));
            }
        }
        return true;
    }
}
