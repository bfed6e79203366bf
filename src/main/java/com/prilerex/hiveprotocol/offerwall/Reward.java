/*
 * Builds the offerwall reward request. The constructor puts thirteen identifier keys into the
 * inherited JSON body, toCoreRequest sets the Offerwall reward URL on the shared core request and
 * then calls the superclass, and toResponse stores the reply as a RewardResponse. getResponse can
 * be read only after toResponse has run, because the field starts out null.
 */
package com.prilerex.hiveprotocol.offerwall;

import com.prilerex.hivecore.CommonIdentifierKt;
import com.prilerex.hivecore.HiveKeys;
import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

import kotlin.jvm.internal.Intrinsics;

/**
 * @abstract 积分墙奖励请求
 * */
public final class Reward extends Offerwall {

    /**
     * Throws UninitializedPropertyAccessException through the Kotlin intrinsic while response is
     * still null.
     */
    public final RewardResponse getResponse() {
        RewardResponse $this$response = this.response;
        if ($this$response != null) {
            return $this$response;
        }
        Intrinsics.throwUninitializedPropertyAccessException("response");
        throw (RuntimeException) null;
    }

    public Reward() {
        // These are the keys of Init without vid, in the same relative order; nothing specific to
        // a reward is added here.
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_appid);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_did);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_advertising_id);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_is_limit_ad_tracking);
        CommonIdentifierKt.put(getJsonBody(), HiveKeys.KEY_oq_uid);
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
        // The reward URL has to be on the core request before the superclass call so that call
        // sees this endpoint.
        getCoreRequest().setUrl(UrlManager.Offerwall.INSTANCE.getReward());
        return super.toCoreRequest$hive_protocol_release();
    }

    private RewardResponse response;

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        // The wrapper is created after super returns, so a failure in base handling leaves
        // getResponse throwing.
        response = new RewardResponse(coreResponse);
    }

    /**
     * Adds nothing beyond OfferwallResponse; it only ties the result type to Reward.
     */
    public static final class RewardResponse extends OfferwallResponse {

        public RewardResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
