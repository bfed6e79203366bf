/*
 * Completes a provider disconnect once its network result arrives, acting as a two-argument
 * callback that takes the ResultAPI and the Disconnect response. On success it removes the
 * provider from the local player info, saves and publishes that info, then logs out of the
 * provider adapter before reporting. On failure, a blacklist error first shows the blacklist
 * dialog and reports that dialog's result, while any other failure is reported at once. Every path
 * clears the in-progress sign before calling onDisconnectFinish.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.authv4.Disconnect
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.authv4.provider.AuthV4ProviderAdapter
import com.galvivo.base.Property

internal class DisconnectHandler(
  private val localPlayerInfo: AuthV4.PlayerInfo,
  private val providerType: AuthV4.ProviderType,
  private val fApiName: String,
  private val listener: AuthV4.AuthV4DisconnectListener,
) : Function2<ResultAPI, Disconnect, Unit> {
  override fun invoke(resultApi: ResultAPI, disconnect: Disconnect) {
    if (resultApi.isSuccess) {
      localPlayerInfo.providerInfoData.remove(providerType)

      // The player info is saved before the adapter lookup, so the stored info loses the provider
      // even when the lookup below finds no adapter.
      Property.INSTANCE.setValue(AuthV4Keys.PLAYER_INFO_SERIALIZE, localPlayerInfo.serialize())
      Property.INSTANCE.writeProperties()
      AuthV4Impl.setPlayerInfo(localPlayerInfo)

      val serviceProvider: AuthV4ProviderAdapter? =
          AuthV4ProviderAdapter.getInstance(providerType)
      if (serviceProvider == null) {
        val message = "[disconnect] this provider type is invalid. : $providerType"
        LoggerImpl.w(AuthV4.TAG, message)

        AuthV4Impl.setInProgressSign(false)
        val response = ResultAPI(
            ResultAPI.INVALID_PARAM,
            ResultAPI.Code.AuthV4InvalidProviderType,
            message,
        )
        // A missing adapter is reported as INVALID_PARAM with AuthV4InvalidProviderType, even
        // though the server call succeeded.
        AuthV4Impl.onDisconnectFinish(response, fApiName, listener)
        return
      }

      serviceProvider.logout(object : AuthV4ProviderAdapter.ProviderLogoutListener {
        override fun onProviderLogoutListener(result: ResultAPI) {
          AuthV4Impl.setInProgressSign(false)
          // The listener gets the server's resultApi, not the logout result, so the outcome of the
          // provider logout does not change what is reported.
          AuthV4Impl.onDisconnectFinish(resultApi, fApiName, listener)
        }
      })
    } else {
      if (resultApi.getErrorCode() == ResultAPI.BLACKLIST) {
        AuthV4Network.INSTANCE.showBlacklistDialog(disconnect.response, resultApi, object : AuthV4.AuthV4MaintenanceListener {
          override fun onAuthV4Maintenance(
            maintenanceResult: ResultAPI,
            maintenanceInfoList: ArrayList<AuthV4.AuthV4MaintenanceInfo>?,
          ) {
            AuthV4Impl.setInProgressSign(false)
            AuthV4Impl.onDisconnectFinish(maintenanceResult, fApiName, listener)
          }
        })
        // Returning here means the listener is told only once, from the dialog callback, and not
        // again by the calls below.
        return
      }
      AuthV4Impl.setInProgressSign(false)
      AuthV4Impl.onDisconnectFinish(resultApi, fApiName, listener)
    }
  }
}
