package com.galvivo.auth

import com.galvivo.ui.OnActivityLifecycle
import com.prilerex.hiveprotocol.logincenter.Update

/**
 * The screen RequestUpdateHandler opens for a blacklisted account: the selection's answer, the account's uid and
 * did, and the log message, which its RequestUpdateDismissListener reports with.
 */
abstract class RequestUpdateState internal constructor(
    internal val it: Update,
    internal val uid: String,
    internal val did: String?,
    internal val logMsg: String,
    internal val owner: RequestUpdateHandler
) : OnActivityLifecycle()
