/*
 * Sends the pid, price and currency keys, put on the inherited JSON body by the constructor, to
 * the purchase check URL. Building the request sets that URL, and a reply is wrapped as a
 * PurchaseCheckResponse. The steps must run in that order, because reading the response before a
 * reply is stored throws.
 */
package com.prilerex.hiveprotocol.iapv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class PurchaseCheck extends IapV2 {
    private PurchaseCheckResponse response;

    public PurchaseCheck() {
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_pid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_price);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_currency);
    }

    // Throws until a response has been received
    public final PurchaseCheckResponse getResponse(){
        // Copied to a local once so the null check and the return use the same value.
        PurchaseCheckResponse response = this.response;
        if (response == null) {
            Intrinsics.throwUninitializedPropertyAccessException("response");
            throw null;
        }
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL goes on the shared core request before delegating to the base method.
        getCoreRequest().setUrl(UrlManager.IapV2.INSTANCE.getPurchaseCheck());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new PurchaseCheckResponse(coreResponse);
    }

    public static final class PurchaseCheckResponse extends IapV2Response {
        public PurchaseCheckResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
