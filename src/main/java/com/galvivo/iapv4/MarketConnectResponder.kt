package com.galvivo.iapv4

import com.galvivo.ResultAPI

/**
 * What the market connect's answer runnables and inner listener report to: the connect request's listener and handler.
 */
internal class MarketConnectResponder(val outer: IAPV4ImplMarketConnect)

// The market connect's answer parts, made for the connect request they report to.
internal fun createInnerMarketListener(connect: IAPV4ImplMarketConnect, marketList: ArrayList<*>) = InnerMarketListener(MarketConnectResponder(connect), marketList)
internal fun createEmptyMarketRunnable(connect: IAPV4ImplMarketConnect) = MarketConnectResponseFailRunnable(MarketConnectResponder(connect))
internal fun createFailMarketRunnable(connect: IAPV4ImplMarketConnect, result: ResultAPI) = MarketConnectResponseErrorRunnable(MarketConnectResponder(connect), result)
