/*
 * Logs the API callback, then gives the listener the prepared need-sign-in result for this
 * provider type with a null friend map.
 */
package com.galvivo.authv4

import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

internal class ProviderFriendsListNeedSignInRunnable(
  private val fApiName: String,
  private val result: ResultAPI,
  private val listener: AuthV4.AuthV4ProviderFriendsListener,
  private val providerType: AuthV4.ProviderType,
) : Runnable {
  override fun run() {
    LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
    listener.onGetProviderFriendsList(result, providerType, null)
  }
}
