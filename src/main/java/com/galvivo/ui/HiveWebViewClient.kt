package com.galvivo.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Hands every URL a page navigates to to schemeEvent, which the SDK's screens override to handle their own schemes.
 */
open class HiveWebViewClient : WebViewClient() {
    @Suppress("OVERRIDE_DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = schemeEvent(view, Scheme(url))

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        schemeEvent(view, Scheme(request.url))

    /** Web pages load in the view; any other scheme goes to the app that handles it. True when handled here. */
    open fun schemeEvent(view: WebView, scheme: Scheme): Boolean {
        if (scheme.scheme == "http" || scheme.scheme == "https") return false
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(scheme.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Logger.w("[HiveWebViewClient] no app for ${scheme.url}")
        }
        return true
    }
}
