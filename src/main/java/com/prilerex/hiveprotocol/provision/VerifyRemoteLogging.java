/*
 * Sends a Provision request to the remote-logging check URL and wraps the reply without reading
 * extra fields. The answer is therefore only the parent's success and result data. Build with
 * toCoreRequest, pass the reply to toResponse, then read getResponse, which is null before that.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Asks whether remote logging is enabled for this token and device.
 */
public final class VerifyRemoteLogging extends Provision {
    private VerifyRemoteLoggingResponse response;

    public final VerifyRemoteLoggingResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getVerifyRemoteLogging());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // Created after the parent call, so the parent's handling runs first.
        response = new VerifyRemoteLoggingResponse(coreResponse);
    }

    public static final class VerifyRemoteLoggingResponse extends ProvisionResponse {
        public VerifyRemoteLoggingResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
