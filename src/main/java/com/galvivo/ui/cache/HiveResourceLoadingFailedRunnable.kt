package com.galvivo.ui.cache

/**
 * Tells the listener that loading url failed.
 */
class HiveResourceLoadingFailedRunnable(
    private val listener: HiveResourceLoadingListener?,
    private val url: String,
    private val reason: String?
) : Runnable {
    override fun run() {
        listener?.onLoadingFailed(url, reason)
    }
}
