package com.galvivo.iapv4.lebi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * The activity WeChat opens with the answer to a pay request: it hands the answer to LebiOnWXPay and closes.
 */
class WXPayEntryActivity : Activity() {
    companion object {
        /** The Lebi order the pending pay request belongs to. */
        var orderId: String? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LebiOnWXPay.onActivityCreated(this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        LebiOnWXPay.onActivityNewIntent(intent)
        finish()
    }
}
