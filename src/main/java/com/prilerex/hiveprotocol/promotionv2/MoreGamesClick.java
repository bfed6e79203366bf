/*
 * Sends a MoreGamesClick promotion request and wraps its reply. The constructor puts
 * HiveKeys.KEY_type_button into the JSON body, and toCoreRequest sets the MoreGamesClick URL
 * before the parent builds the request. toResponse lets the parent process the reply, then stores
 * a MoreGamesClickResponse that getResponse reads after that call.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.jetbrains.annotations.NotNull;

public final class MoreGamesClick extends PromotionV2 {

    public MoreGamesClick() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_type_button);
    }

    /**
     * Null until toResponse has run.
     */
    private MoreGamesClickResponse response;

    @NotNull
    public final MoreGamesClickResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getMoreGamesClick());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new MoreGamesClickResponse(coreResponse);
    }

    public static final class MoreGamesClickResponse extends PromotionV2Response {
        public MoreGamesClickResponse(Response coreResponse) {
            super(coreResponse);
        }
    }


    /**
     * Callback type whose method receives the whole MoreGamesClick object rather than its
     * response.
     */
    public interface OnResponse {
        void onResponse(@NotNull MoreGamesClick response);
    }
}
