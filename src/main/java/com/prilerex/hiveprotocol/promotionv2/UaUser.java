/*
 * Sends a PromotionV2 request to the endpoint from UrlManager.PromotionV2.getUaUser, adding no
 * body entries of its own. The reply is kept as a UaUserResponse that carries only the base
 * PromotionV2Response fields. The URL is set before request building is delegated to the
 * superclass.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class UaUser extends PromotionV2 {
    private UaUserResponse response;

    public final UaUserResponse getResponse() {
        UaUserResponse uaUserResponse = response;
        if (uaUserResponse != null) {
            return uaUserResponse;
        }
        // This is reached before toResponse$hive_protocol_release has stored a reply, and it
        // always throws.
        Intrinsics.throwUninitializedPropertyAccessException("response");
        throw null;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getUaUser());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
        super.toResponse$hive_protocol_release(coreResponse);
        this.response = new UaUserResponse(coreResponse);
    }

    public static final class UaUserResponse extends PromotionV2Response {
        public UaUserResponse(Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
        }
    }
}
