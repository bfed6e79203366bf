package com.galvivo.promotion

/**
 * The Property keys (and stored values) of promotion.
 */
object PromotionKeys {
    val DOWNLOAD_INFO_VERSION = "promotion.download_info_version"
    val IS_COMPANION_SENDED = "promotion.is_companion_sended"
    val OFFERWALL_STATE = "promotion.offerwall_state"
    val VIDEO_PROMOTION_PID = "promotion.video_promotion_pid"
    val VIDEO_PROMOTION_START_AT = "promotion.video_promotion_start_at"
}
