/*
 * Reports a video close to the endpoint from UrlManager.PromotionV2.getVideoClose. The constructor
 * adds three body entries and the request build sets the URL. The reply is kept as a
 * VideoCloseResponse with only the base PromotionV2Response fields, readable through getResponse
 * once toResponse$hive_protocol_release has run.
 */
package com.prilerex.hiveprotocol.promotionv2;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

public final class VideoClose extends PromotionV2 {
    private VideoCloseResponse response;

    public VideoClose() {
        // The runtime, message and close-type entries are each handed to CommonIdentifierKt.put
        // with the JSON body, in this order, when the object is created.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_runtime);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_message);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_type_video_close);
    }

    public final VideoCloseResponse getResponse() {
        VideoCloseResponse videoCloseResponse = response;
        if (videoCloseResponse != null) {
            return videoCloseResponse;
        }
        // This always throws if getResponse is called before a reply arrives.
        Intrinsics.throwUninitializedPropertyAccessException("response");
        throw null;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.PromotionV2.INSTANCE.getVideoClose());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
        super.toResponse$hive_protocol_release(coreResponse);
        this.response = new VideoCloseResponse(coreResponse);
    }

    public static final class VideoCloseResponse extends PromotionV2Response {
        public VideoCloseResponse(Response coreResponse) {
            super(coreResponse);
            Intrinsics.checkNotNullParameter(coreResponse, "coreResponse");
        }
    }
}
