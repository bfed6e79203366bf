/*
 * Builds the report sent when a video is closed. The constructor fills the inherited JSON body
 * with identifier keys, toCoreRequest sets the Mercury video-close URL on the shared core request
 * and then hands off to the superclass, and toResponse wraps the raw reply in a typed
 * VideoCloseResponse. getResponse works only after toResponse has stored that wrapper, so the
 * calls must run in this order.
 */
package com.prilerex.hiveprotocol.mercury;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * @abstract 关闭视频事件上报
 * */
public final class VideoClose extends Mercury {

    /**
     * Returns the wrapper stored by toResponse. Before that call the field is null, and the Kotlin
     * intrinsic throws UninitializedPropertyAccessException naming "response".
     */
    public final VideoCloseResponse getResponse() {
        VideoCloseResponse $this$response = this.response;
        if ($this$response != null) {
            return $this$response;
        }
        Intrinsics.throwUninitializedPropertyAccessException("response");
        throw (RuntimeException) null;
    }

    public VideoClose() {
        // Each put registers one HiveKeys entry in the body. This list carries the same fourteen
        // keys as VideoEnd plus the video-close type, message and runtime keys, seventeen in all.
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
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_type_video_close);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_message);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_mq_runtime);
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The URL is set on the core request before the superclass call, so the superclass works
        // with the video-close endpoint already in place.
        getCoreRequest().setUrl(UrlManager.Mercury.INSTANCE.getVideoClose());
        return super.toCoreRequest$hive_protocol_release();
    }

    private VideoCloseResponse response;

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // The wrapper is created only after the superclass has handled the reply, so if that call
        // throws, the field stays null and getResponse keeps throwing.
        response = new VideoCloseResponse(coreResponse);
    }

    /**
     * Adds nothing to MercuryResponse; it only gives callers a result type tied to this request.
     */
    public static final class VideoCloseResponse extends MercuryResponse {

        public VideoCloseResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
