/*
 * Request for the coupon-redeeming endpoint. toCoreRequest sets that endpoint's URL before the
 * parent builds the request. toResponse lets the parent read the reply first, then keeps it as a
 * ConsumeCouponResponse for getResponse.
 */
package com.prilerex.hiveprotocol.userengagement;

import com.prilerex.hivecore.Request;
import com.prilerex.hivecore.Response;
import com.prilerex.hiveprotocol.UrlManager;

/**
 * Redeems a coupon code for the user.
 */
public final class ConsumeCoupon extends UserEngagement {
    /**
     * Null until toResponse has run, so getResponse gives null before a reply.
     */
    private ConsumeCouponResponse response;

    public final ConsumeCouponResponse getResponse() {
        return response;
    }

    @Override
    public Request toCoreRequest$hive_protocol_release() {
        getCoreRequest().setUrl(UrlManager.UserEngagement.INSTANCE.getConsumeCoupon());
        return super.toCoreRequest$hive_protocol_release();
    }

    @Override
    public void toResponse$hive_protocol_release(Response coreResponse) {
        super.toResponse$hive_protocol_release(coreResponse);
        response = new ConsumeCouponResponse(coreResponse);
    }

    public static final class ConsumeCouponResponse extends UserEngagementResponse {
        public ConsumeCouponResponse(Response coreResponse) {
            super(coreResponse);
        }
    }
}
