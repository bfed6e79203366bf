package unnamed

import com.galvivo.IAP

/** The market selection page's owner: the scheme tasks answer its listener. */
interface PaymentSchemeCallback {
    val listener: IAP.IAPMarketInfoListener
}
