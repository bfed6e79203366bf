/*
 * Builds the purchase request. The constructor puts nine keys, from receipt to currency, on the
 * inherited JSON body. toCoreRequest sets the purchase URL on the shared core request before the
 * base class builds it, and toResponse wraps the reply. getResponse returns a value only after
 * toResponse has run.
 */
package com.prilerex.hiveprotocol.iapv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class Purchase extends IapV2 {
    /**
     * Stays null until toResponse has run; a second response overwrites the first.
     */
    private PurchaseResponse response;

    public Purchase() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_receipt);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_market_pid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_market_purchase_status);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_request_type);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_server_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_additionalinfo);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_pid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_price);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_currency);
    }

    // Throws until a response has been received
    public final PurchaseResponse getResponse(){
        PurchaseResponse response = this.response;
        if (response == null) {
            // The Kotlin helper always throws UninitializedPropertyAccessException naming the
            // property, so the throw null after it never runs and only marks the branch as ending.
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.IapV2.INSTANCE.getPurchase());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        // The base class handles the core response first, and only then is the typed wrapper
        // stored.
        super.toResponse$hive_protocol_release(coreResponse);
        response = new PurchaseResponse(coreResponse);
    }

    public static final class PurchaseResponse extends IapV2Response {
        public PurchaseResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
