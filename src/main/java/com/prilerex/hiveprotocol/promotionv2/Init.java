/*
 * Requests the promotion views from the PromotionV2 init address. After the parent handles the
 * reply, InitResponse keeps a count and the "webview" array, reading both only when the request
 * succeeded.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.json.JSONArray;

/**
 * Asks for the promotion views to show (the webview list) and their count.
 */
public final class Init extends PromotionV2 {
    /**
     * This is null until toResponse has run.
     */
    private InitResponse response;

    public final InitResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The url is set before the parent's version returns the shared core request.
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getInit());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new InitResponse(coreResponse);
    }

    public static final class InitResponse extends PromotionV2Response {
        /**
         * -1 marks "no count": it remains after a failure, and is also the fallback optInt uses
         * when "count" is missing or not a number. A real count of 0 stays 0.
         */
        private int count = -1;
        private JSONArray webViewInfoJsonArray;

        public InitResponse(Response coreResponse) {
            super(coreResponse);
            if (isSuccess()) {
                count = getContentJSONObject().optInt("count", -1);
                // This stays null on failure, and also when "webview" is missing or is not an
                // array.
                webViewInfoJsonArray = getContentJSONObject().optJSONArray("webview");
            }
        }

        public final int getCount() {
            return count;
        }

        public final JSONArray getWebViewInfoJsonArray() {
            return webViewInfoJsonArray;
        }
    }
}
