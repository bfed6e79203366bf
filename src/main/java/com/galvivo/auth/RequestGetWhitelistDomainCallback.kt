/*
 * Whitelist domain callback that ignores both the result and the response and only signals
 * completion through onFinish.
 */
package com.galvivo.auth

import com.prilerex.hiveprotocol.provision.GetWhitelistDomain
import com.galvivo.ResultAPI

class RequestGetWhitelistDomainCallback(
    private val onFinish: () -> Unit
) : Function2<ResultAPI, GetWhitelistDomain, Unit> {
    override fun invoke(resultApi: ResultAPI, getWhitelistDomain: GetWhitelistDomain) {
        onFinish.invoke()
    }
}
