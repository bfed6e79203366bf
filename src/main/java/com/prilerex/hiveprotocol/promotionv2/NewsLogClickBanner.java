/*
 * Sends a banner-click log to the PromotionV2 newsLogClickBanner address. After the parent handles
 * the reply, NewsLogClickBannerResponse keeps the content's "id" and "tail" strings.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Logs a tap on a news banner; the answer's id and tail are appended to the banner's link.
 */
public final class NewsLogClickBanner extends PromotionV2 {
    /**
     * This is null until toResponse has run.
     */
    private NewsLogClickBannerResponse response;

    public final NewsLogClickBannerResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The url is set before the parent's version returns the shared core request.
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getNewsLogClickBanner());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // Each call replaces the previous response.
        response = new NewsLogClickBannerResponse(coreResponse);
    }

    public static final class NewsLogClickBannerResponse extends PromotionV2Response {
        private final String id;
        private final String tail;

        public NewsLogClickBannerResponse(Response coreResponse) {
            super(coreResponse);
            // Both values are read without checking isSuccess. A missing key gives "", so a link
            // built from a failed reply gains nothing from id or tail.
            id = getContentJSONObject().optString("id");
            tail = getContentJSONObject().optString("tail");
        }

        public final String getId() {
            return id;
        }

        public final String getTail() {
            return tail;
        }
    }
}
