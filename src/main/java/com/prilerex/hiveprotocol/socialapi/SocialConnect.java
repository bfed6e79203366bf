/*
 * Sends a SocialApi request to the social-connect URL and wraps the reply without reading fields
 * of its own. Call toCoreRequest, pass the reply to toResponse, then read getResponse, which is
 * null before that.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Connects a social network account to the user.
 */
public final class SocialConnect extends SocialApi {
    private SocialConnectResponse response;

    public final SocialConnectResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getSocialConnect());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // The parent's processing runs before the wrapper is built, so both work from the same
        // reply.
        response = new SocialConnectResponse(coreResponse);
    }

    public static final class SocialConnectResponse extends SocialApiResponse {
        public SocialConnectResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
