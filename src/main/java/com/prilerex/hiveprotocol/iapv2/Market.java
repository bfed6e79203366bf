/*
 * Sends a market request: the constructor adds one key to the inherited JSON body, building the
 * request points it at the market URL, and a returned core response is wrapped as a
 * MarketResponse. Calls must follow that order, since getResponse works only after toResponse has
 * stored a result.
 */
package com.prilerex.hiveprotocol.iapv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class Market extends IapV2 {
    /**
     * Null until toResponse runs; each later call replaces it.
     */
    private MarketResponse response;

    public Market(){
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_google_service_available);
    }

    // Throws until a response has been received
    public final MarketResponse getResponse(){
        // Read once into a local so the null check and the return see the same value.
        MarketResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.IapV2.INSTANCE.getMarket());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new MarketResponse(coreResponse);
    }

    public static final class MarketResponse extends IapV2Response {
        public MarketResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
