package com.galvivo.iapv4

import android.app.Activity
import com.galvivo.IAPV4

/**
 * The market selection page shown when the server gives no selection address or its page fails to load: one link
 * a market, each ending the selection with its c2s://marketSelectResult scheme.
 */
object IAPWardCatalog {
    private val markets = linkedMapOf(
        IAPV4.IAPV4Type.GOOGLE_PLAYSTORE to ("google" to "Google Play"),
        IAPV4.IAPV4Type.ONESTORE to ("onestore" to "ONE store"),
        IAPV4.IAPV4Type.HIVE_LEBI to ("lebi" to "Lebi"),
        IAPV4.IAPV4Type.AMAZON_APPSTORE to ("amazon" to "Amazon Appstore"),
        IAPV4.IAPV4Type.HUAWAI_APPGALLERY to ("huawei" to "Huawei AppGallery")
    )

    /** Lists the markets this SDK connected, then a cancel link. */
    fun getShowPaymentLocalHTMLSource(activity: Activity): String {
        val links = markets.filter { IAPV4Impl.markets[it.key.value].let { m -> m != null && m != NotSupportMarket && m.isInitialized } }
            .values.joinToString("") { (name, label) -> "<p><a href=\"c2s://marketSelectResult?result=$name\">$label</a></p>" }
        return "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + links +
            "<p><a href=\"c2s://marketSelectResult?result=cancel\">" + activity.getString(android.R.string.cancel) + "</a></p></body></html>"
    }
}
