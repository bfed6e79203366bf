/*
 * Builds the video-end report. The constructor fills the inherited JSON body with fourteen
 * identifier keys, toCoreRequest sets the Mercury video-end URL on the shared core request and
 * delegates to the superclass, and toResponse stores a VideoEndResponse wrapping the reply.
 * getResponse depends on toResponse having run first.
 */
package com.prilerex.hiveprotocol.mercury;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * @abstract 视频结束事件上报
 * */
public final class VideoEnd extends Mercury {

    /**
     * While the field is null, meaning until toResponse has run, the Kotlin intrinsic throws
     * UninitializedPropertyAccessException.
     */
    public final VideoEndResponse getResponse() {
        VideoEndResponse $this$response = this.response;
        if ($this$response != null) {
            return $this$response;
        }
        Intrinsics.throwUninitializedPropertyAccessException("response");
        throw (RuntimeException) null;
    }

    public VideoEnd() {
        // These are the same keys as the first fourteen in VideoClose, without the close type,
        // message or runtime entries.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_did);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_mac);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_vid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_uid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_lan);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_con);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_devicetype);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_appver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_appvercode);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_osver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_libver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_imei);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_pid);
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The endpoint is set before the super call, so the superclass sees the video-end URL
        // already on the core request.
        getCoreRequest().setUrl(UrlManager.Mercury.INSTANCE.getVideoEnd());
        return super.toCoreRequest$hive_protocol_release();
    }

    private VideoEndResponse response;

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // The wrapper is built after super so that base handling of the reply finishes first; a
        // throw there leaves response null.
        response = new VideoEndResponse(coreResponse);
    }

    /**
     * Adds no fields or behaviour to MercuryResponse beyond its distinct type.
     */
    public static final class VideoEndResponse extends MercuryResponse {

        public VideoEndResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
