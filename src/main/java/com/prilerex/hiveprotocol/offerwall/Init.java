/*
 * Builds the offerwall initialisation request. The constructor puts fourteen identifier keys into
 * the inherited JSON body, including the advertising id and the limit-ad-tracking flag.
 * toCoreRequest sets the Offerwall init URL on the shared core request and defers to the
 * superclass, and toResponse keeps the reply as an InitResponse. getResponse is usable only after
 * toResponse has run.
 */
package com.prilerex.hiveprotocol.offerwall;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * @abstract 积分墙初始化请求
 * */
public final class Init extends Offerwall {

    /**
     * The field is null until toResponse runs, and reading it earlier makes the Kotlin intrinsic
     * throw UninitializedPropertyAccessException.
     */
    public final InitResponse getResponse() {
        InitResponse $this$response = this.response;
        if ($this$response != null) {
            return $this$response;
        }
        Intrinsics.throwUninitializedPropertyAccessException("response");
        throw (RuntimeException) null;
    }

    public Init() {
        // Uses the oq_ key family rather than the mq_ keys of the Mercury requests; Reward sends
        // this same set minus the vid key.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_did);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_advertising_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_is_limit_ad_tracking);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_uid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_vid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_mac);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_devicetype);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_lan);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_con);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_osver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_libver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_appver);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_appvercode);
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        // The init URL is set before delegating, so the superclass works with this endpoint
        // already on the core request.
        getCoreRequest().setUrl(UrlManager.Offerwall.INSTANCE.getInit());
        return super.toCoreRequest$hive_protocol_release();
    }

    private InitResponse response;

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // The reply is wrapped only after the superclass has processed it; if that step throws,
        // response stays null.
        response = new InitResponse(coreResponse);
    }

    /**
     * Adds nothing to OfferwallResponse; it exists only to type the result of this request.
     */
    public static final class InitResponse extends OfferwallResponse {

        public InitResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
