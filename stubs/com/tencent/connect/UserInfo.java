// Stand-in for the QQ SDK's UserInfo: a(l) = getUserInfo of the token's user.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.tencent.tauth.c;

import org.json.JSONObject;

/**
 * Answers at once from the nickname and picture stored on the token, where the QQ SDK requests
 * them from QQ's servers.
 */
public class UserInfo {
    private final c token;

    public UserInfo(Context context, c token) {
        this.token = token;
    }

    public void a(IUiListener listener) {
        if (!token.isSessionValid()) {
            listener.onError(new UiError(100030, "not signed in"));
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("nickname", token.nickname)
                    .put("figureurl", token.figureUrl).put("figureurl_qq_2", token.figureUrl));
        } catch (Exception e) {
            listener.onError(new UiError(-1, e.toString()));
        }
    }
}
