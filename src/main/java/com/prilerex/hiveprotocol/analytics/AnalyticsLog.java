package com.prilerex.hiveprotocol.analytics;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.ProtocolRequest;
import com.prilerex.hiveprotocol.ProtocolResponse;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Sends a batch of analytics logs (logBody) with the app's details as a plain JSON body. Any answer the transport
 * counts as a success is one.
 */
public final class AnalyticsLog extends ProtocolRequest {
    private AnalyticsLogResponse response;

    public final AnalyticsLogResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Analytics.INSTANCE.getLog());
        getCoreRequest().setBody(getJsonBody().toString().getBytes());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new AnalyticsLogResponse(coreResponse);
    }

    public static final class AnalyticsLogResponse extends ProtocolResponse {
        public AnalyticsLogResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
