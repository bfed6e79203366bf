/*
 * Requests promotion banners from the PromotionV2 banner address. After the parent handles the
 * reply, BannerResponse keeps the content's "banner" array, but only when the request succeeded.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;

/**
 * Asks for the promotion banners of a campaign and banner type.
 */
public final class Banner extends PromotionV2 {
    /**
     * This is null until toResponse has run.
     */
    private BannerResponse response;

    public final BannerResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The url is set before the parent's version returns the shared core request.
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getBanner());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new BannerResponse(coreResponse);
    }

    public static final class BannerResponse extends PromotionV2Response {
        /**
         * This stays null on failure, and also when "banner" is missing or is not an array.
         */
        private JSONArray bannerJsonArray;

        public BannerResponse(Response coreResponse) {
            super(coreResponse);
            if (isSuccess()) {
                // The array is kept as it is; entries are not parsed here.
                bannerJsonArray = getContentJSONObject().optJSONArray("banner");
            }
        }

        public final JSONArray getBannerJsonArray() {
            return bannerJsonArray;
        }
    }
}
