/*
 * Sends the AuthV4 blacklist query to its own address and wraps the reply in a BlacklistResponse,
 * which adds nothing beyond AuthV4Response.
 */
package com.prilerex.hiveprotocol.authv4;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Asks whether the device or player is blocked. The block details ride in the AuthV4Response data
 * (setBlacklistData).
 */
public final class Blacklist extends AuthV4 {
    /**
     * This is null until toResponse has run.
     */
    private BlacklistResponse response;

    public final BlacklistResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.AuthV4.INSTANCE.getBlacklist());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // The parent handles the reply first; this wrapper is built from the same core response.
        response = new BlacklistResponse(coreResponse);
    }

    public static final class BlacklistResponse extends AuthV4.AuthV4Response {
        public BlacklistResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
