/*
 * Points a PromotionV2 request at the video-end URL and wraps the reply in a response type that
 * adds nothing to PromotionV2Response. A caller builds the core request first, then passes the
 * transport's reply to toResponse; only after that does getResponse return the wrapper.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Reports that a promotion video played to its end.
 */
public final class VideoEnd extends PromotionV2 {
    private VideoEndResponse response;

    /**
     * Null until toResponse has run.
     */
    public final VideoEndResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getVideoEnd());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new VideoEndResponse(coreResponse);
    }

    public static final class VideoEndResponse extends PromotionV2Response {
        public VideoEndResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
