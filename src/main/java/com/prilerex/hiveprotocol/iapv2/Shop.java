/*
 * Shop request: the constructor puts the location code and market product list keys on the
 * inherited JSON body, toCoreRequest targets the shop URL, and toResponse stores the reply as a
 * ShopResponse. getResponse works only after that last step.
 */
package com.prilerex.hiveprotocol.iapv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class Shop extends IapV2 {
    /**
     * Null from construction until toResponse runs, and replaced by each later response.
     */
    private ShopResponse response;

    public Shop() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_location_code);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_market_product_list);
    }

    // Throws until a response has been received
    public final ShopResponse getResponse(){
        ShopResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.IapV2.INSTANCE.getShop());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        // Base handling of the core response runs before the typed wrapper is stored, so the
        // wrapper is made only after the base has processed the response.
        super.toResponse$hive_protocol_release(coreResponse);
        response = new ShopResponse(coreResponse);
    }

    public static final class ShopResponse extends IapV2Response {
        public ShopResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
