package com.galvivo.iapv4

import com.galvivo.analytics.AnalyticsImpl
import java.io.Serializable

/**
 * A purchase log the IAP server did not accept: its address and body as sent, and the revenue to report once it is.
 */
class IAPV4LogRequestData(val url: String, val originalJson: String, val analyticsRevenue: AnalyticsImpl.AnalyticsRevenue?) : Serializable {
    companion object {
        private const val serialVersionUID = 1L
    }
}
