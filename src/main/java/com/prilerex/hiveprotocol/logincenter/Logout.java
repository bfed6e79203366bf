/*
 * Sends the LoginCenter logout request to its address and wraps the reply in a LogoutResponse that
 * adds no fields to LoginCenterResponse.
 */
package com.prilerex.hiveprotocol.logincenter;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Ends the v1 login session on the server.
 */
public final class Logout extends LoginCenter {
    /**
     * This is null until toResponse has run; each later call replaces it.
     */
    private LogoutResponse response;

    public final LogoutResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The url is set on the shared core request before the parent's version returns it.
        getCoreRequest().setUrl(UrlManager.LoginCenter.INSTANCE.getLogout());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new LogoutResponse(coreResponse);
    }

    public static final class LogoutResponse extends LoginCenterResponse {
        public LogoutResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
