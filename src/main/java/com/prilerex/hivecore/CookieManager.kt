/*
 * Shares cookies between the WebView cookie store and java.net HTTP code by installing an
 * object-level CookieHandler as the process default. It also offers helpers that read, write and
 * expire cookies for a page URL. startSync should run first, because it creates the
 * CookieSyncManager that syncCookie uses below API 21 and it registers the handler. Reads split
 * the WebView cookie string on ";" and the first "=" and URL-decode the values. Writes URL-encode
 * values and add path=/ plus the URL's host as the domain. Removals overwrite each matched name
 * with an empty value and a past expiry, and writes and removals that find cookies end with
 * syncCookie.
 */
package com.prilerex.hivecore

import android.os.Build
import android.webkit.CookieSyncManager
import java.io.UnsupportedEncodingException
import java.net.CookieHandler
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder

/**
 * Cookie 管理，HttpURLConnection 等通过默认 CookieHandler 与 H5 WebView 共享 Cookie
 */
object CookieManager {
    /** 读写 WebView Cookie 的 CookieHandler  */
    private val HttpClientCookieHandler = object : CookieHandler() {
        /** Cookie 管理器  */
        val webViewCookieManager =  android.webkit.CookieManager.getInstance()

        // Ignores the request headers and returns one Cookie header holding the WebView's whole
        // cookie string for the URL, for example "a=1; b=2".
        override fun get(uri: URI?, requestHeaders: Map<String, List<String>>?): Map<String, List<String>> {
            // get all the cookies for a domain
            val cookieList = webViewCookieManager.getCookie(uri?.toString())
            // A URL with no cookies yields a list with one empty string rather than an empty list.
            return linkedMapOf("Cookie" to listOf(cookieList ?: ""))
        }

        // Each Set-Cookie or Set-Cookie2 value, with the header name matched case-insensitively,
        // is handed unchanged to the WebView store under the full URL string, attributes included.
        override fun put(uri: URI?, responseHeaders: Map<String, List<String>>?) {
            // parse/get all cookies encountered in this session
            val keySet = responseHeaders?.keys
            // A null header map stores nothing.
            if (keySet != null) {
                for (headerKey in keySet) {
                    // only if the request headers contain the "Set-Cookie" or
                    // "Set-Cookie2" key
                    if (headerKey.equals(
                            "Set-Cookie",
                            ignoreCase = true
                        ) || headerKey.equals("Set-Cookie2", ignoreCase = true)
                    ) {
                        // for each cookie add key/value string to cookie list
                        val headerValues = responseHeaders[headerKey] ?: continue
                        for (headerValue in headerValues) {
                            // add cookie key=value pair to cookieList
                            webViewCookieManager.setCookie(uri.toString(), headerValue)
                        }
                    }
                }
            }
        }

    }

    /**
     * Below API 21 it drops expired cookies and syncs through CookieSyncManager, whose getInstance
     * requires the createInstance call made in startSync. From API 21 on, flush writes the store
     * out instead.
     */
    private fun syncCookie() {
        if (Build.VERSION.SDK_INT < 21) {
            val cookieManager = android.webkit.CookieManager.getInstance()
            cookieManager.removeExpiredCookie()
            CookieSyncManager.getInstance().sync()
        } else {
            val cookieManager = android.webkit.CookieManager.getInstance()
            cookieManager.flush()
        }
    }

    /** Host part of a page URL for the domain attribute; a bare host is used as is. */
    private fun cookieDomain(domain: String): String = try {
        URI(domain).host ?: domain
    } catch (e: Exception) {
        // Strings that URI rejects, such as ones containing spaces, also fall back to the input.
        domain
    }

    /**
     * 得到指定网页指定Key的cookie的值,支持多个
     *
     * @param domain 当前页面网址
     * @param key    KEY
     * @return KV
     */
    fun getCookie(domain: String, key: String): List<String> {
        // Every matching pair is added in stored order, so a repeated name gives several entries.
        val cookieArray = ArrayList<String>()
        val cookieManager = android.webkit.CookieManager.getInstance()
        val cookie = cookieManager.getCookie(domain)
        if (null != cookie) {
            // WebView returns pairs joined by "; ", so each entry after the first keeps a leading
            // space. Only the first "=" separates name and value: "t=ab=c" yields "ab=c". A pair
            // like "a=" yields only ["a"] and is skipped by the size check.
            val cookies = cookie.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (aCookie in cookies) {
                val keyValue = aCookie.split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                if (keyValue.size > 1) {
                    // Names are trimmed and compared ignoring case, so the key "T" matches a
                    // stored " t".
                    if (key.equals(keyValue[0].trim { it <= ' ' }, ignoreCase = true)) {
                        try {
                            // Decoding turns "+" into a space and "%3D" into "="; a bad escape
                            // such as "%zz" throws IllegalArgumentException and only that value is
                            // skipped.
                            val decodeCookieValue = URLDecoder.decode(keyValue[1], "UTF-8")
                            cookieArray.add(decodeCookieValue)
                        } catch (e: UnsupportedEncodingException) {
                            if (Logger.coreLogEnable)
                                e.printStackTrace()
                        } catch (e: IllegalArgumentException) {
                            if (Logger.coreLogEnable)
                                e.printStackTrace()
                        }
                    }
                }
            }
        }
        return cookieArray
    }

    /**
     * 得到指定网页所有的cookie值
     *
     * @param domain 当前页面网址
     * @return KV
     */
    fun getCookie(domain: String): Map<String, String> {
        // A repeated name keeps the last value but stays at its first position in the map.
        val cookieMap = LinkedHashMap<String, String>()
        val cookieManager = android.webkit.CookieManager.getInstance()
        val cookie = cookieManager.getCookie(domain)
        if (null != cookie) {
            val cookies =
                cookie.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (aCookie in cookies) {
                val keyValue =
                    aCookie.split("=".toRegex(), 2).dropLastWhile { it.isEmpty() }.toTypedArray()
                // Pairs with an empty value, such as "a=", split to one element and are left out.
                if (keyValue.size > 1) {
                    try {
                        val cookieKey = keyValue[0]
                        val cookieValue = keyValue[1]
                        // Names are URL-decoded too, unlike the single-key lookup, which only
                        // trims them.
                        var decodeCookieKey = URLDecoder.decode(cookieKey, "UTF-8")
                        val decodeCookieValue = URLDecoder.decode(cookieValue, "UTF-8")
                        // Removes just the one space WebView puts after each ";", so " u=1" is
                        // stored under "u".
                        if (decodeCookieKey.startsWith(" ")) {
                            decodeCookieKey = decodeCookieKey.substring(1)
                        }
                        cookieMap.put(decodeCookieKey, decodeCookieValue)
                    } catch (e: UnsupportedEncodingException) {
                        if (Logger.coreLogEnable)
                            e.printStackTrace()
                    } catch (e: IllegalArgumentException) {
                        if (Logger.coreLogEnable)
                            e.printStackTrace()
                    }
                }
            }
        }
        return cookieMap
    }

    /**
     * 删除指定网页所有的cookie值
     *
     * @param domain 当前页面网址
     */
    fun removeCookie(domain: String) {
        val cookieManager = android.webkit.CookieManager.getInstance()
        // Cookie acceptance is turned on before the expiring entries are written.
        cookieManager.setAcceptCookie(true)
        val cookie = cookieManager.getCookie(domain)
        if (null != cookie) {
            val cookies =
                cookie.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (s in cookies) {
                // This split has no limit, but only the name at index 0 is used, so "a=" and
                // "t=ab=c" are both still expired.
                val keyValue =
                    s.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // An empty segment splits to an empty array and is skipped.
                if (keyValue.isNotEmpty()) {
                    // 设置为过去的过期时间使其失效
                    cookieManager.setCookie(
                        domain,
                        keyValue[0].trim { it <= ' ' } + "=" + ";expires=Sat, 1 Jan 2000 00:00:01 UTC;"
                    )
                }
            }
            // The sync runs only when the URL had cookies.
            syncCookie()
        }
    }

    /**
     * 删除指定网页指定Key的cookie值
     *
     * @param domain 当前页面网址
     * @param key    key
     */
    fun removeCookie(domain: String, key: String) {
        val cookieManager = android.webkit.CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val cookie = cookieManager.getCookie(domain)
        if (null != cookie) {
            val cookies =
                cookie.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (s in cookies) {
                val keyValue =
                    s.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (keyValue.isNotEmpty()) {
                    // Uses the same trimmed, case-insensitive match as getCookie, except that a
                    // pair with an empty value like "a=" still matches here.
                    if (key.equals(keyValue[0].trim { it <= ' ' }, ignoreCase = true)) {
                        // 设置为过去的过期时间使其失效
                        cookieManager.setCookie(
                            domain,
                            keyValue[0].trim { it <= ' ' } + "=" + ";expires=Sat, 1 Jan 2000 00:00:01 UTC;"
                        )
                    }
                }
            }
            // As with the full removal, nothing is synced when the URL had no cookies.
            syncCookie()
        }
    }

    /**
     * 设置指定网页的cookie值
     *
     * @param domain 当前页面网址
     * @param key    cookie键名
     * @param value  cookie值，可以不需要编码，API会自动编码
     */
    fun setCookie(domain: String, key: String, value: String) {
        val cookieManager =
            android.webkit.CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        try {
            // Encoding maps "a b" to "a+b", which getCookie decodes back to "a b", so callers read
            // the value they wrote.
            val encodeValue =
                URLEncoder.encode(value, "UTF-8")
            // The domain string is the URL the cookie is stored under; its host is the domain
            // attribute.
            cookieManager.setCookie(
                domain,
                String.format("%s=%s; path=/; domain=%s", key, encodeValue, cookieDomain(domain))
            )
        } catch (e: Exception) {
            // A failed write is only logged, and syncCookie still runs afterwards.
            if (Logger.coreLogEnable)
                e.printStackTrace()
        }

        syncCookie()
    }

    /**
     * 设置指定网址Map<String, String>的cookie值
     *
     * @param domain    当前页面网址
     * @param mapCookie cookie键值对
     */
    fun setCookie(domain: String, mapCookie: Map<String, String>) {
        val cookieManager =
            android.webkit.CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        val keySet = mapCookie.keys
        for (key in keySet) {
            var value = mapCookie[key]
            // A null value, which only a Java caller could pass, is stored as an empty value.
            if (value == null) {
                value = ""
            }
            // Each key is written on its own, so one failing entry does not stop the others.
            try {
                val encodeValue =
                    URLEncoder.encode(value, "UTF-8")
                cookieManager.setCookie(
                    domain,
                    String.format("%s=%s; path=/; domain=%s;", key, encodeValue, cookieDomain(domain))
                )
            } catch (e: Exception) {
                if (Logger.coreLogEnable)
                    e.printStackTrace()
            }

        }
        // One sync covers all keys written above.
        syncCookie()
    }

    /**
     * AndroidSDK API低于21时启动CookieSyncManager，并设置默认CookieHandler
     */
    fun startSync() {
        if (Build.VERSION.SDK_INT < 21) {
            // This must happen before syncCookie or stopSync run on these API levels.
            CookieSyncManager.createInstance(HiveCoreInitProvider.initContext).startSync()
        }
        // Replaces any other default handler, so HttpURLConnection requests in the process then
        // read and write the WebView store through get and put.
        if (null == CookieHandler.getDefault() || CookieHandler.getDefault() != HttpClientCookieHandler) {
            CookieHandler.setDefault(HttpClientCookieHandler)
        }
    }

    /**
     * 初始化AndroidSDK API低于21, 才需要使用
     */
    fun stopSync() {
        if (Build.VERSION.SDK_INT < 21) {
            // On API 21 and up nothing was started, so there is nothing to stop.
            CookieSyncManager.getInstance().stopSync()
        }
    }
}
