// Stand-in for the QQ SDK's token under its obfuscated name com.tencent.tauth.c: the signed-in QQ user.
package com.tencent.tauth;

public final class c {
    public final String appId;
    public String openId;
    public String accessToken;
    public String nickname;
    public String figureUrl;

    c(String appId) {
        this.appId = appId;
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }
}
