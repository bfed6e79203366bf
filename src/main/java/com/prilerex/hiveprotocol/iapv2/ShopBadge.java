/*
 * Follows the same flow as the shop request but with only the location code key. The constructor
 * adds that key to the inherited JSON body, the request is pointed at the shop badge URL, and the
 * reply becomes a ShopBadgeResponse.
 */
package com.prilerex.hiveprotocol.iapv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class ShopBadge extends IapV2 {
    private ShopBadgeResponse response;

    public ShopBadge() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_location_code);
    }

    // Throws until a response has been received
    public final ShopBadgeResponse getResponse(){
        ShopBadgeResponse response = this.response;
        // Reached when getResponse is called before toResponse; the helper always throws, so throw
        // null never runs.
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.IapV2.INSTANCE.getShopBadge());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new ShopBadgeResponse(coreResponse);
    }

    /**
     * Adds nothing to IapV2Response; it only gives this request's reply its own type.
     */
    public static final class ShopBadgeResponse extends IapV2Response {
        public ShopBadgeResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
