package com.galvivo.userengagement

import com.galvivo.ResultAPI
import com.galvivo.base.Android
import org.json.JSONObject

/**
 * Redeems a coupon code at the coupon server (UserEngagementNetwork) and tells the listener, on the main thread,
 * the result, the server's message and its answer.
 */
class UserEngagementCoupon(private val couponCode: String, private val listener: CouponListener) {
    interface CouponListener {
        fun onCoupon(result: ResultAPI?, resultMessage: String?, jsonObject: JSONObject?)
    }

    /** The platform the coupon is redeemed for, as the coupon server names it. */
    enum class PlatformType(val value: String) {
        K("K")
    }

    fun consume() {
        UserEngagementNetwork.INSTANCE.consumeCoupon(couponCode) { consumeCoupon ->
            val response = consumeCoupon.response
            val result = when {
                response.isSuccess -> ResultAPI(ResultAPI.SUCCESS, ResultAPI.Code.Success, response.msg)
                response.result.isFailure -> ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.PromotionNetworkError, response.msg)
                else -> ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.PromotionServerResponseError, response.msg)
            }
            Android.runOnMainThread { listener.onCoupon(result, response.msg, response.contentJSONObject) }
        }
    }
}
