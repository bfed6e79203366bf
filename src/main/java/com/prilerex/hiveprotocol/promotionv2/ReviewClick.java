/*
 * Reports a click on the review prompt's button to the review-click endpoint and wraps the reply
 * in a ReviewClickResponse that adds nothing to PromotionV2Response. The body entry is added at
 * construction and the URL when the core request is built. getResponse is valid only after
 * toResponse$hive_protocol_release has run.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class ReviewClick extends PromotionV2 {
    private ReviewClickResponse response;

    public ReviewClick() {
        // Passes the body and HiveKeys.KEY_type_button to CommonIdentifierKt.put once per
        // instance, before any request is built.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_type_button);
    }

    public final ReviewClickResponse getResponse() {
        ReviewClickResponse reviewClickResponse = response;
        if (reviewClickResponse != null) {
            return reviewClickResponse;
        }
        // This always throws when no reply has been handled yet.
        Intrinsics.throwUninitializedPropertyAccessException("response");
        throw null;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getReviewClick());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
        super.toResponse$hive_protocol_release(coreResponse);
        this.response = new ReviewClickResponse(coreResponse);
    }

    public static final class ReviewClickResponse extends PromotionV2Response {
        public ReviewClickResponse(Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
        }
    }
}
