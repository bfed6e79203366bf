/*
 * Asks the LoginCenter preLogin address for the device's last login. The parent handles the reply
 * first, then PreLoginResponse reads vid, uid and platform from the content JSON.
 */
package com.prilerex.hiveprotocol.logincenter;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Asks which account the device last logged in with: its vid, uid and platform.
 */
public final class PreLogin extends LoginCenter {
    /**
     * This is null until toResponse has run.
     */
    private PreLoginResponse response;

    public final PreLoginResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The url is set before the parent's version returns the shared core request.
        getCoreRequest().setUrl(UrlManager.LoginCenter.INSTANCE.getPreLogin());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // Each call replaces the previous response.
        response = new PreLoginResponse(coreResponse);
    }

    /**
     * A missing field reads as "".
     */
    public static final class PreLoginResponse extends LoginCenterResponse {
        private final String vid;
        private final String uid;
        private final String platform;

        public PreLoginResponse(Response coreResponse) {
            super(coreResponse);
            // These are read without checking isSuccess, unlike GetAgreement. A failed reply
            // without these keys yields "" for each one.
            vid = getContentJSONObject().optString("vid");
            uid = getContentJSONObject().optString("uid");
            platform = getContentJSONObject().optString("platform");
        }

        public final String getVid() {
            return vid;
        }

        public final String getUid() {
            return uid;
        }

        public final String getPlatform() {
            return platform;
        }
    }
}
