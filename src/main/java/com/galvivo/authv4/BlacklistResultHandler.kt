/*
 * Turns the outcome of a blacklist check into one AuthV4MaintenanceListener callback, always
 * posted to the main looper. When the request fails, the listener gets a network error with no
 * info. When restriction info is present, it is wrapped in a one-element list. With isShow set,
 * that list is delivered only after the blacklist dialog reports back; otherwise it is sent at
 * once. Paths other than the failure path log the callback under fApiName just before the listener
 * is called.
 */
package com.galvivo.authv4

import com.prilerex.hiveprotocol.authv4.Blacklist
import com.galvivo.AuthV4
import com.galvivo.ResultAPI
import com.galvivo.analytics.logger.LoggerImpl

/**
 * 자기이탈자 check 결과를 처리하는 handler.
 * 접근차단 정보가 있으면 콜백에 넘겨준다.
 * 요청이 실패하면 네트워크 에러로 처리한다.
 */
internal class BlacklistResultHandler(private val listener: AuthV4.AuthV4MaintenanceListener, private val isShow: Boolean, private val fApiName: String) : (ResultAPI, Blacklist, AuthV4.AuthV4MaintenanceInfo?) -> Unit {
    override fun invoke(resultApi: ResultAPI, blacklist: Blacklist, info: AuthV4.AuthV4MaintenanceInfo?) {
        if (resultApi.isFailure) {
            AuthV4Impl.mainLooperHandler.post(object: Runnable {
                override fun run() {
                    // The server's own failure code and message are discarded; every failure
                    // reaches the listener as the same empty-message network error.
                    val result = ResultAPI(ResultAPI.NETWORK, ResultAPI.Code.AuthV4NetworkError, "")
                    listener.onAuthV4Maintenance(result, null)
                }
            })

            // Stops a failed check from also reaching the branches below, which would call the
            // listener a second time.
            return
        }

        if (info != null) {
            // The listener takes a list, so the single info becomes a list of exactly one element.
            val infoList : ArrayList<AuthV4.AuthV4MaintenanceInfo> = ArrayList()
            infoList.add(info)

            if (isShow) {
                // The listener sees the dialog's result rather than resultApi, while the info list
                // still comes from this check.
                AuthV4Network.INSTANCE.showBlacklistDialog(blacklist.response, resultApi, object: AuthV4.AuthV4MaintenanceListener {
                    override fun onAuthV4Maintenance(result: ResultAPI, maintenanceInfo: java.util.ArrayList<AuthV4.AuthV4MaintenanceInfo>?) {
                        AuthV4Impl.mainLooperHandler.post(object: Runnable {
                            override fun run() {
                                LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, result.toString())
                                listener.onAuthV4Maintenance(result, infoList)
                            }
                        })
                    }
                })
            } else {
                AuthV4Impl.mainLooperHandler.post(object: Runnable {
                    override fun run() {
                        LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
                        listener.onAuthV4Maintenance(resultApi, infoList)
                    }
                })
            }
        } else {
            // No restriction info: the check's result is forwarded unchanged with a null list.
            AuthV4Impl.mainLooperHandler.post(object: Runnable {
                override fun run() {
                    LoggerImpl.apiCallbackLog(AuthV4.TAG, fApiName, resultApi.toString())
                    listener.onAuthV4Maintenance(resultApi, null)
                }
            })
        }
    }
}
