/*
 * Extends WebView so that JavaScript is turned off when a page comes from outside a configured
 * domain whitelist, and so that outgoing requests carry the current theme. addJavascriptInterface
 * records each bridge name, so blacklistDomain can remove all of them when loadUrl or postUrl
 * targets a URL that isWhitelistDomain rejects. GET requests get the theme as a query parameter,
 * and JSON POST bodies get it as a field. postUrlCI adds the common identifier through putCI
 * before handing the body to postUrl.
 */
package com.galvivo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebView
import com.prilerex.hivecore.HiveKeys
import com.prilerex.hivecore.putCI
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

open class HiveWebView : WebView {

    /**
     * Filled by addJavascriptInterface so blacklistDomain can remove every bridge; adding the same
     * name twice keeps one entry.
     */
    private val jsInterfaceNames: MutableSet<String> = mutableSetOf()

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @SuppressLint("JavascriptInterface", "AddJavascriptInterface")
    override fun addJavascriptInterface(obj: Any, name: String) {
        jsInterfaceNames.add(name)
        super.addJavascriptInterface(obj, name)
    }

    /**
     * Names stay in the set after removal, so a later call removes them again.
     */
    fun blacklistDomain() {
        Logger.w("[HiveWebView - blacklistDomain")
        settings.javaScriptEnabled = false
        jsInterfaceNames.forEach {
            super.removeJavascriptInterface(it)
        }
    }

    override fun loadUrl(url: String) {
        Logger.v("[HiveWebView - GET] $url")
        // The whitelist check runs on the raw url, before the theme parameter is appended.
        if (!isWhitelistDomain(url)) {
            blacklistDomain()
        }
        val uri = Uri.parse(url)
        val newUrl = if (uri.scheme == "http" || uri.scheme == "https") {
            uri.buildUpon().appendQueryParameter(
                HiveKeys.KEY_hive_theme.value,
                Configuration.hiveTheme.lowerCaseValue
            ).build().toString()
        } else {
            url
        }
        super.loadUrl(newUrl)
    }

    fun loadUrlCI(url: String) {
        postUrlCI(url, null)
    }

    override fun postUrl(url: String, postData: ByteArray) {
        Logger.vL("[HiveWebView - POST] url=${url}\ndata=${postData.decodeToString()}")
        if (!isWhitelistDomain(url)) {
            blacklistDomain()
        }
        // A body that is not a JSON object throws JSONException and is posted unchanged; a JSON
        // body is re-serialized with the theme key set, replacing any value it already had.
        val jsonObj = try {
            JSONObject(postData.decodeToString()).apply {
                put(HiveKeys.KEY_hive_theme.value, Configuration.hiveTheme.lowerCaseValue)
            }
        } catch (e: JSONException) {
            null
        }
        super.postUrl(url, jsonObj?.toString()?.toByteArray() ?: postData)
    }

    /**
     * Posts the JSON body (or an empty JSON object) with the common identifier added;
     * on failure the original body is posted, or the URL is loaded when there is none.
     */
    fun postUrlCI(url: String, postData: ByteArray?) {
        val result: ByteArray? = try {
            val newJsonObj = postData?.let { putCI(JSONObject(postData.decodeToString())) }
                ?: run { putCI(JSONObject()) }
            newJsonObj.toString().toByteArray()
        } catch (e: Exception) {
            Logger.w("$e")
            // If parsing or putCI fails, the original body is used; when that body is null, the
            // last step loads the URL instead of posting.
            postData
        }
        result?.let { postUrl(url, it) } ?: run { this.loadUrl(url) }
    }

    companion object {
        fun isWhitelistDomain(inputUrl: String): Boolean {
            var exceptionCaught: Exception? = null
            try {
                val inputUri = Uri.parse(inputUrl)
                Logger.v("[HiveWebView - isWhitelistDomain] input protocol / domain : ${inputUri.scheme} / ${inputUri.host}")
                // Non-web schemes return true at once, so they never trigger blacklistDomain.
                if (inputUri.scheme == "http" || inputUri.scheme == "https") {
                    com.prilerex.hivecore.Configuration.whiteListDomains.let {
                        // A missing or blank whitelist rejects every http or https URL.
                        if (it.isNullOrBlank()) {
                            Logger.w("[HiveWebView - isWhitelistDomain] whiteList is empty.")
                            return false
                        }
                        val whiteListArray = JSONArray(it)
                        for (i in 0 until whiteListArray.length()) {
                            val whiteDomainJson = whiteListArray.optJSONObject(i) ?: continue
                            try {
                                val cfgProtocol = whiteDomainJson.optString("protocol")
                                val cfgDomain = whiteDomainJson.optString("domain")
                                // A missing, blank or literal "null" protocol matches any scheme.
                                val isProtocolMatch = cfgProtocol.isNullOrBlank() || cfgProtocol == "null" || cfgProtocol == inputUri.scheme
                                // The host must equal the domain or end with a dot plus the
                                // domain; for example, example.com matches example.com and
                                // a.example.com but not badexample.com. Only the suffix check
                                // ignores case.
                                val isDomainMatch =
                                    !cfgDomain.isNullOrBlank() && cfgDomain != "null" && (inputUri.host == cfgDomain || inputUri.host?.endsWith(
                                        ".$cfgDomain",
                                        ignoreCase = true
                                    ) == true)
                                if (isProtocolMatch && isDomainMatch) return true
                            } catch (e: Exception) {
                                Logger.w("[HiveWebView - isWhitelistDomain] whiteDomainJson Exception: $e")
                            }
                        }
                    }
                } else {
                    return true
                }
            } catch (e: Exception) {
                exceptionCaught = e
            }

            exceptionCaught?.let {
                Logger.w("[HiveWebView - isWhitelistDomain] Exception: $it")
            }
            // Reached when no entry matched or when the URL or the whitelist failed to parse.
            Logger.w("[HiveWebView - isWhitelistDomain] inputDomain was invalid: $inputUrl")
            return false
        }
    }

}
