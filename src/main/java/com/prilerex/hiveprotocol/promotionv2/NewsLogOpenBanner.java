/*
 * Sends a NewsLogOpenBanner promotion request and wraps its reply. toCoreRequest sets only the URL
 * and adds nothing to the body. toResponse lets the parent process the reply, then stores a
 * NewsLogOpenBannerResponse, which adds nothing to the parent's handling. getResponse returns null
 * until toResponse has run.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.jetbrains.annotations.NotNull;

public final class NewsLogOpenBanner extends PromotionV2 {

    private NewsLogOpenBannerResponse response;

    @NotNull
    public final NewsLogOpenBannerResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getNewsLogOpenBanner());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new NewsLogOpenBannerResponse(coreResponse);
    }

    public static final class NewsLogOpenBannerResponse extends PromotionV2Response {
        public NewsLogOpenBannerResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
