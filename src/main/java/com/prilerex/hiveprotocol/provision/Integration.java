/*
 * Sends the Provision integration request and reads the did string and the maintenance array from
 * a successful reply's data object. The URL goes on the core request before the parent builds it.
 * toResponse lets the parent process the reply, then parses it into IntegrationResponse for
 * getResponse.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Provision's combined start request (device, agreement, download); answers the did and maintenance notices.
 */
public final class Integration extends Provision {
    private IntegrationResponse response;

    public final IntegrationResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getIntegration());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new IntegrationResponse(coreResponse);
    }

    public static final class IntegrationResponse extends ProvisionResponse {
        /**
         * Starts as an empty string, so getDid never returns null. It stays empty on failure.
         */
        private String did = "";
        private JSONArray maintenanceInfoJSONArray;

        public IntegrationResponse(Response coreResponse) {
            super(coreResponse);
            JSONObject data = getContentJSONObject().optJSONObject("data");
            if (isSuccess() && data != null) {
                // optString gives an empty string when did is missing, so an empty value means no
                // id came back.
                did = data.optString("did");
                // Null when maintenance is absent or not an array.
                maintenanceInfoJSONArray = data.optJSONArray("maintenance");
            }
        }

        public final String getDid() {
            return did;
        }

        public final JSONArray getMaintenanceInfoJSONArray() {
            return maintenanceInfoJSONArray;
        }
    }
}
