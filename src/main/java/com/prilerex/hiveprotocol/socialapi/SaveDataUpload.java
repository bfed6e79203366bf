/*
 * Sends a SocialApi request to the save-data upload URL. The reply class only forwards to
 * SocialApiResponse, so success and errors come from the parent. toResponse runs the parent first,
 * then stores the wrapper that getResponse returns.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Uploads the user's save data.
 */
public final class SaveDataUpload extends SocialApi {
    private SaveDataUploadResponse response;

    /**
     * Null before toResponse, and replaced each time toResponse runs.
     */
    public final SaveDataUploadResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getSaveDataUpload());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new SaveDataUploadResponse(coreResponse);
    }

    public static final class SaveDataUploadResponse extends SocialApiResponse {
        public SaveDataUploadResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
