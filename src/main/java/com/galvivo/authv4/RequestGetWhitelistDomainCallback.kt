/*
 * Ignores the whitelist-domain result and its status, always moving on to the provision agreement
 * request.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.provision.GetWhitelistDomain
import com.galvivo.ResultAPI

object RequestGetWhitelistDomainCallback : (ResultAPI, GetWhitelistDomain) -> Unit {
    override operator fun invoke(resultAPI: ResultAPI, getWhitelistDomain: GetWhitelistDomain) {
        AuthV4Impl.requestProvisionGetAgreement()
    }
}
