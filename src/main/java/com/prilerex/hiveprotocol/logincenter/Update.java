/*
 * Sends the account switch to the LoginCenter update address. After the parent handles the reply,
 * UpdateResponse keeps the content's "vid" and "sessionkey" under account-prefixed names.
 */
package com.prilerex.hiveprotocol.logincenter;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Moves the device to the account the user selected; the answer names that account's vid and session key.
 */
public final class Update extends LoginCenter {
    /**
     * This is null until toResponse has run.
     */
    private UpdateResponse response;

    public final UpdateResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The url is set before the parent's version returns the shared core request.
        getCoreRequest().setUrl(UrlManager.LoginCenter.INSTANCE.getUpdate());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new UpdateResponse(coreResponse);
    }

    /**
     * A missing field reads as "".
     */
    public static final class UpdateResponse extends LoginCenterResponse {
        private final String accountVid;
        private final String accountSessionkey;

        public UpdateResponse(Response coreResponse) {
            super(coreResponse);
            // The JSON keys are "vid" and "sessionkey", stored as accountVid and
            // accountSessionkey. They are read whether or not the request succeeded, so a failed
            // reply gives "" for each.
            accountVid = getContentJSONObject().optString("vid");
            accountSessionkey = getContentJSONObject().optString("sessionkey");
        }

        public final String getAccountVid() {
            return accountVid;
        }

        public final String getAccountSessionkey() {
            return accountSessionkey;
        }
    }
}
