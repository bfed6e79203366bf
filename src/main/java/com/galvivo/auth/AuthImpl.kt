package com.galvivo.auth

/**
 * Sign-in (v1) hub. Only what the foundation's files use so far; the auth area writes the rest.
 */
object AuthImpl {
    private var initialized = false

    fun isInitialize(): Boolean = initialized

    /** Whether sign-in clears the user engagement's query parameters; the offerwall turns it off while it shows. */
    private var clearUserEngagement = true

    fun disableClearUserEngagement() {
        clearUserEngagement = false
    }

    /** Forgets the in-memory sign-in state (the game exits without finishing). */
    internal fun memoryReset() {
        initialized = false
    }

    /** Whether the notice popup is shown when the game starts (the "showNotice" setting). */
    private var showsNoticePopup = true

    fun setShowsNoticePopup(show: Boolean) {
        showsNoticePopup = show
    }
}
