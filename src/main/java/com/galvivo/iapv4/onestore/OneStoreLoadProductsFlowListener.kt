package com.galvivo.iapv4.onestore

import com.galvivo.IAPV4
import com.galvivo.ResultAPI

import java.util.ArrayList

internal class OneStoreLoadProductsFlowListener(private val listener: IAPV4.IAPV4MarketInfoListener, private val iapTypeList: ArrayList<IAPV4.IAPV4Type>) :
    IAPV4.IAPV4MarketInfoListener {

    /**
     * The first callback result is kept here; later callbacks are forwarded.
     */
    internal var mergedresult: ResultAPI? = null

    /**
     * The first call forwards nothing. Later calls forward the stored first result when it
     * failed, otherwise the new one. The iapV4TypeList argument is ignored; the constructor's
     * iapTypeList is sent instead.
     */
    override fun onIAPV4MarketInfo(result: ResultAPI, iapV4TypeList: java.util.ArrayList<IAPV4.IAPV4Type>?) {
        mergedresult?.let {
            listener.onIAPV4MarketInfo(if (!it.isSuccess()) it else result, iapTypeList)
        } ?: run { mergedresult = result }
    }
}
