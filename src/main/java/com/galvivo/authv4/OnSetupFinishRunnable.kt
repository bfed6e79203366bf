/*
 * Forwards the setup result, auto sign-in flag, device ID and provider list unchanged to the
 * internal setup listener, if one is set.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI

internal class OnSetupFinishRunnable(private val resultAPI: ResultAPI, private val isAutoSignIn: Boolean, private val did: String?, private val providerTypeList: ArrayList<AuthV4.ProviderType>?) : Runnable
{
    override fun run()
    {
        AuthV4Impl.internalAuthV4SetupListener?.onAuthV4Setup(this.resultAPI, this.isAutoSignIn, this.did, this.providerTypeList)
    }
}
