package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Asks whether a provider account needs the gamer-id page; a signature and the page's url come back when it does.
 */
public final class IsGamerId extends AuthV4 {
    private IsGamerIdResponse response;

    public final IsGamerIdResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.isGamerId());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new IsGamerIdResponse(coreResponse);
    }

    /**
     * Both fields stay "" unless the response succeeds and carries them.
     */
    public static final class IsGamerIdResponse extends AuthV4.AuthV4Response {
        private String signature = "";
        private String url = "";

        public IsGamerIdResponse(Response coreResponse) {
            super(coreResponse);
            if (isSuccess()) {
                signature = getContentJSONObject().optString("signature");
                url = getContentJSONObject().optString("url");
            }
        }

        public final String getSignature() {
            return signature;
        }

        public final String getUrl() {
            return url;
        }
    }
}
