/*
 * Sends a SocialApi request to the save-data download URL and wraps the reply in a class that adds
 * no fields, so the result is read through SocialApiResponse. getResponse is null until toResponse
 * has run with the reply.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Downloads the user's save data.
 */
public final class SaveDataDownload extends SocialApi {
    private SaveDataDownloadResponse response;

    public final SaveDataDownloadResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL must be set before the parent builds and returns the request.
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getSaveDataDownload());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new SaveDataDownloadResponse(coreResponse);
    }

    public static final class SaveDataDownloadResponse extends SocialApiResponse {
        public SaveDataDownloadResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
