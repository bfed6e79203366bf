/*
 * Sends the SocialApi profile request and reads result_code and the data array from a successful
 * reply. toCoreRequest sets the profile URL before the parent builds the request. toResponse lets
 * the parent handle the reply, then parses it into ProfileGetUserResponse.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;

/**
 * Fetches the profiles of the users whose uids are sent.
 */
public final class ProfileGetUser extends SocialApi {
    private ProfileGetUserResponse response;

    public final ProfileGetUserResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getProfileGetUser());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new ProfileGetUserResponse(coreResponse);
    }

    public static final class ProfileGetUserResponse extends SocialApiResponse {
        /**
         * Stays -1 on a failed reply; optInt also falls back to -1 when result_code is missing.
         */
        private int resultCode = -1;
        private JSONArray data;

        public ProfileGetUserResponse(Response coreResponse) {
            super(coreResponse);
            // The profiles answer with their own result_code (0 = found) and a data array.
            if (isSuccess()) {
                resultCode = getContentJSONObject().optInt("result_code", -1);
                // Null when data is missing or not an array. For example,
                // {"result_code":0,"data":[{...}]} gives 0 and a one-element array.
                data = getContentJSONObject().optJSONArray("data");
            }
        }

        public final int getResultCode() {
            return resultCode;
        }

        public final JSONArray getData() {
            return data;
        }
    }
}
