/*
 * Sends the SocialApi guest-generation request and, on success, hands back the reply's content
 * object marked with type "guest/generate". Unlike most SocialApi calls here, toCoreRequest takes
 * a request type and extra data. It sets the URL, then passes both to the parent unchanged.
 * toResponse runs the parent first, then builds GuestGenerateResponse.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Logger;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONObject;

/**
 * Generates a guest account. Like GuestLogin, it is sent with a request type (1: RSA-encrypted body).
 */
public final class GuestGenerate extends SocialApi {
    private GuestGenerateResponse response;

    public final GuestGenerateResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release(int requestType, String additionalData) {
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getGuestGenerate());
        return super.toCoreRequest$hive_protocol_release(requestType, additionalData);
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new GuestGenerateResponse(coreResponse);
    }

    public static final class GuestGenerateResponse extends SocialApiResponse {
        /**
         * Starts as an empty object, so a failed reply yields {} rather than null.
         */
        private JSONObject jsonResponseData = new JSONObject();

        public GuestGenerateResponse(Response coreResponse) {
            super(coreResponse);
            if (isSuccess()) {
                try {
                    // Tag the content with the request type it came from
                    jsonResponseData = getContentJSONObject();
                    // A type key already present in the content is overwritten.
                    jsonResponseData.put("type", "guest/generate");
                } catch (Exception ex) {
                    Logger.INSTANCE.protocolLog(ex.toString(), Logger.LogType.Warning);
                    // On an exception, the error code becomes -1 and the message carries the
                    // exception text.
                    setErrorCode(-1);
                    setErrorMsg("[Exception] " + ex);
                }
            }
        }

        public final JSONObject getJsonResponseData() {
            return jsonResponseData;
        }
    }
}
