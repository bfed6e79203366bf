package com.galvivo

/**
 * Sign-in (v4). Only what the promotion and social areas' files use so far; the authv4 area writes the rest.
 */
object AuthV4 {
    val TAG = "AuthV4"

    /** A sign-in provider; value is its idp_id on the server. */
    enum class ProviderType(private val value: String) {
        GUEST("GUEST"), HIVE("HIVE"), FACEBOOK("FACEBOOK"), GOOGLE("GOOGLE"), QQ("QQ"), WEIBO("WEIBO"), VK("VK"),
        WECHAT("WECHAT"), APPLE("APPLE"), SIGNIN_APPLE("SIGNIN_APPLE"), LINE("LINE"), TWITTER("TWITTER"), AUTO("AUTO");

        fun getValue(): String = value
    }

    interface InquiryShowCallback {
        fun onInquiryShow(result: ResultAPI?)
    }
}
