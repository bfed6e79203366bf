package com.galvivo.auth

/**
 * Sign-in (v1) hub. Only what the foundation's files use so far; the auth area writes the rest.
 */
object AuthImpl {
    /** Whether the notice popup is shown when the game starts (the "showNotice" setting). */
    private var showsNoticePopup = true

    fun setShowsNoticePopup(show: Boolean) {
        showsNoticePopup = show
    }
}
