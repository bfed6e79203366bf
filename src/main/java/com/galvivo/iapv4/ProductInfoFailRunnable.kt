/*
 * Hands a failure result, built elsewhere, to a product-info listener with a null list and zero as
 * the third argument.
 */
package com.galvivo.iapv4

import com.galvivo.IAPV4.IAPV4ProductInfoListener
import com.galvivo.ResultAPI

internal class ProductInfoFailRunnable(
    private val listener: IAPV4ProductInfoListener,
    private val checkParamResult: ResultAPI
) : Runnable {

    override fun run() {
        listener.onIAPV4ProductInfo(checkParamResult, null, 0)
    }
}
