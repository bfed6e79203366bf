/*
 * Builds a Cpi promotion request and wraps its reply. toCoreRequest adds the common identifiers to
 * the JSON body and sets the Cpi URL before the parent builds the request. toResponse lets the
 * parent process the reply first, then stores a CpiResponse for getResponse to return.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import org.jetbrains.annotations.NotNull;

public final class Cpi extends PromotionV2 {

    /**
     * Stays null until toResponse has run, so read it only after a reply.
     */
    private CpiResponse response;

    @NotNull
    public final CpiResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        CommonIdentifierKt.putCI(getJsonBody());
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getCpi());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new CpiResponse(coreResponse);
    }

    public static final class CpiResponse extends PromotionV2Response {
        public CpiResponse(Response coreResponse) {
            super(coreResponse);
        }

        @Override
        public boolean isSuccess() {
            // Success here means a result code of exactly 0, so any other code, including -1, is a
            // failure.
            return getResultCode() == 0;
        }
    }
}
