/*
 * Stores the IDP list fetched from the server, then continues sign-in-type processing.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.authv4.Idp
import com.galvivo.AuthV4
import com.galvivo.ResultAPI

import java.util.ArrayList

object RequestGetIdpListCallback: (ResultAPI, Idp, ArrayList<AuthV4.ProviderType>) -> Unit  {
    override operator fun invoke(resultAPI: ResultAPI, idpResponse: Idp, idpList: ArrayList<AuthV4.ProviderType>) {
        // The Google flag is reset on every call; on failure the previous idpList stays, yet the
        // fetch is still marked executed.
        AuthV4Impl.hasGoogleProvider = false
        if (resultAPI.isSuccess()) {
            AuthV4Impl.idpList = idpList
        }
        AuthV4Impl.executedGetIDPList = true
        AuthV4Impl.processSignInType()
    }
}
