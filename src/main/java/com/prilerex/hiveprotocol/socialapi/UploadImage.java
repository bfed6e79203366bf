/*
 * Sends a SocialApi request to the image-upload URL and wraps the reply in a class that only
 * forwards to SocialApiResponse. The URL is set on the shared core request before the parent
 * returns it. getResponse is null until toResponse has run.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Uploads an image for the user.
 */
public final class UploadImage extends SocialApi {
    private UploadImageResponse response;

    public final UploadImageResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getUploadImage());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // Built after the parent handles the reply, replacing any earlier one.
        response = new UploadImageResponse(coreResponse);
    }

    public static final class UploadImageResponse extends SocialApiResponse {
        public UploadImageResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
