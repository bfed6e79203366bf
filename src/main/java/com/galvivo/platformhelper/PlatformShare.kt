package com.galvivo.platformhelper

/**
 * What PlatformHelperImpl.share sends: a text (subject and text) or media (their URIs, with subject and text).
 */
class PlatformShare(
    var shareType: Int = SHARE_TEXT,
    var subject: String? = null,
    var text: String? = null,
    var media: Array<String>? = null
) {
    companion object {
        const val SHARE_TEXT = 1
        const val SHARE_MEDIA = 2
    }
}
