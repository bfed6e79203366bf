/*
 * Sends a Provision request to the blocked-country URL and pulls the data.maintenance array out of
 * a successful reply. toCoreRequest sets the URL before the parent builds the request. toResponse
 * runs the parent first, then parses the reply into GetBlockedCountryResponse, which getResponse
 * exposes.
 */
package com.prilerex.hiveprotocol.provision;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks whether the app is blocked in the device's country; a block comes as maintenance entries.
 */
public final class GetBlockedCountry extends Provision {
    private GetBlockedCountryResponse response;

    public final GetBlockedCountryResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.Provision.INSTANCE.getGetBlockedCountry());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GetBlockedCountryResponse(coreResponse);
    }

    public static final class GetBlockedCountryResponse extends ProvisionResponse {
        private JSONArray maintenanceInfoJSONArray;

        public GetBlockedCountryResponse(Response coreResponse) {
            super(coreResponse);
            // Null when the answer has no data.maintenance array.
            JSONObject data = getContentJSONObject().optJSONObject("data");
            // The array also stays null on a failed reply, even if a data object is present. The
            // data object is read before the success check but is only used after it.
            if (isSuccess() && data != null) {
                maintenanceInfoJSONArray = data.optJSONArray("maintenance");
            }
        }

        /**
         * Callers must handle null; an empty array means the reply listed no entries.
         */
        public final JSONArray getMaintenanceInfoJSONArray() {
            return maintenanceInfoJSONArray;
        }
    }
}
