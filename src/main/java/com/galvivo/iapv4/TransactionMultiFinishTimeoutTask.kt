/*
 * Reports every pid as timed out, with one TIMEOUT entry per pid in the same order, and passes the
 * original list as the pid list.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI

class TransactionMultiFinishTimeoutTask(private val marketPidList: ArrayList<String>,
                                        private val listener: IAPV4.IAPV4TransactionMultiFinishListener) : Runnable {
    override fun run() {

        val resultAPIList = ArrayList<ResultAPI>()
        for (marketPid in marketPidList) {
            resultAPIList.add(ResultAPI(ResultAPI.TIMEOUT, ResultAPI.Code.IAPV4ResponseError))
        }
        listener.onIAPV4TransactionMultiFinish(resultAPIList, marketPidList)
    }
}
