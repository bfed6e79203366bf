/*
 * Requests player profiles from the ProfileApi getPlayer address. After the parent handles the
 * reply, GetPlayerResponse keeps the content's "data" array as it is, without parsing it further.
 */
package com.prilerex.hiveprotocol.profileapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;

/**
 * Fetches the profiles (name, image) of the players whose ids are sent.
 */
public final class GetPlayer extends ProfileApi {
    /**
     * This is null until toResponse has run.
     */
    private GetPlayerResponse response;

    public final GetPlayerResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The url is set before the parent's version returns the shared core request.
        getCoreRequest().setUrl(UrlManager.ProfileApi.INSTANCE.getGetPlayer());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // Each call replaces the previous response.
        response = new GetPlayerResponse(coreResponse);
    }

    /**
     * data is null when the answer has no "data" array.
     */
    public static final class GetPlayerResponse extends ProfileApiResponse {
        private final JSONArray data;

        public GetPlayerResponse(Response coreResponse) {
            super(coreResponse);
            // This is read without checking isSuccess. optJSONArray gives null both when "data" is
            // missing and when it is not an array.
            data = getContentJSONObject().optJSONArray("data");
        }

        public final JSONArray getData() {
            return data;
        }
    }
}
