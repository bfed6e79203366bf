/*
 * Sends a SocialApi request to a caller-chosen path under the base URL and wraps the reply with no
 * extra parsing. setSubPath must be called before toCoreRequest, because the URL is built there.
 */
package com.prilerex.hiveprotocol.socialapi;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * A social API call the SDK has no class for, sent to the sub path it is given.
 */
public final class UndefinedRequest extends SocialApi {
    private UndefinedRequestResponse response;
    private String subPath = "";

    public final void setSubPath(String subPath) {
        this.subPath = subPath;
    }

    /**
     * Null until toResponse runs.
     */
    public final UndefinedRequestResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // Joins with one slash: sub path "a/b" gives base + "/a/b", and the default empty path
        // gives base + "/".
        getCoreRequest().setUrl(UrlManager.SocialApi.INSTANCE.getUndefinedRequest() + "/" + subPath);
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new UndefinedRequestResponse(coreResponse);
    }

    public static final class UndefinedRequestResponse extends SocialApiResponse {
        public UndefinedRequestResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
