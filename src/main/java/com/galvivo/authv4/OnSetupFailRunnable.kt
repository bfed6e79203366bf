/*
 * Reports a failed setup to the internal setup listener with no auto sign-in, device ID or
 * providers.
 */
package com.galvivo.authv4

import com.galvivo.ResultAPI

internal class OnSetupFailRunnable(private val resultApi: ResultAPI) : Runnable
{
	override fun run()
	{
		AuthV4Impl.internalAuthV4SetupListener?.onAuthV4Setup(this.resultApi, false, null, null)
	}
}
