/*
 * Sends a Provision request to the maintenance URL and keeps the data.maintenance array of a
 * successful reply. The URL is set on the shared core request before the parent returns it.
 * toResponse lets the parent process the reply, then builds GetMaintenanceResponse for
 * getResponse.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for the server maintenance notices of this app.
 */
public final class GetMaintenance extends Provision {
    private GetMaintenanceResponse response;

    public final GetMaintenanceResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getGetMaintenance());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GetMaintenanceResponse(coreResponse);
    }

    public static final class GetMaintenanceResponse extends ProvisionResponse {
        private JSONArray maintenanceInfoJSONArray;

        public GetMaintenanceResponse(Response coreResponse) {
            super(coreResponse);
            // Null when the answer has no data.maintenance array.
            JSONObject data = getContentJSONObject().optJSONObject("data");
            // Needs both a success result and a data object. A failed reply leaves the array null
            // even when data is present.
            if (isSuccess() && data != null) {
                maintenanceInfoJSONArray = data.optJSONArray("maintenance");
            }
        }

        /**
         * Returns null on failure, or when maintenance is absent or not an array. For example,
         * {"data":{"maintenance":[]}} gives an empty array rather than null.
         */
        public final JSONArray getMaintenanceInfoJSONArray() {
            return maintenanceInfoJSONArray;
        }
    }
}
