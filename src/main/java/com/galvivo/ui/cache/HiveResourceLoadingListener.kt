package com.galvivo.ui.cache

/**
 * Told when a resource of HiveResourceLoader has loaded (its bytes) or failed (why).
 */
interface HiveResourceLoadingListener {
    fun onLoadingComplete(url: String, data: ByteArray)

    fun onLoadingFailed(url: String, reason: String?)
}
