package com.galvivo.ui.cache

import android.os.Handler

/**
 * A queued resource load: its URL, and the listener to tell on the handler's thread.
 */
class HiveResourceRequestData(val url: String, val handler: Handler, val listener: HiveResourceLoadingListener?)
