/*
 * Finishes several transactions one at a time on the currently selected market and reports all
 * outcomes in one callback. For each pid, call blocks on a latch until transactionFinish's
 * listener fires. Results and pids are appended to two parallel lists in completion order, and the
 * listener is called once after the loop.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4
import com.galvivo.ResultAPI
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch

class TransactionMultiFinishCallable(private val marketPidList: ArrayList<String>,
                                     private val listener: IAPV4.IAPV4TransactionMultiFinishListener) : Callable<Void> {
    var resultMarketPidList = ArrayList<String>()
    var resultAPIList = ArrayList<ResultAPI>()

    override fun call(): Void? {
        for (marketPid in marketPidList) {
           // A fresh latch per pid makes each finish wait for the previous one.
           val countDownLatch = CountDownLatch(1)

            val marketAPI = IAPV4Impl.markets[IAPV4Impl.selectedMarket] as BaseMarketAPI

            marketAPI.transactionFinish(marketPid, object : IAPV4.IAPV4TransactionFinishListener{
                override fun onIAPV4TransactionFinish(result: ResultAPI, marketPid: String) {
                    resultAPIList.add(result)
                    resultMarketPidList.add(marketPid)

                    countDownLatch.countDown()
                }
            })

            try {
                // This waits without a timeout.
                countDownLatch.await()
            } catch (e: Exception) {
                // A failure entry keeps both lists aligned. The restored interrupt status makes
                // every later await throw at once, so each remaining pid also gets a failure
                // entry.
                resultAPIList.add(ResultAPI(ResultAPI.RESPONSE_FAIL, ResultAPI.Code.IAPV4ResponseError))
                resultMarketPidList.add(marketPid)
                Thread.currentThread().interrupt()
            }
        }

        listener.onIAPV4TransactionMultiFinish(resultAPIList, resultMarketPidList)
        return null
    }
}
