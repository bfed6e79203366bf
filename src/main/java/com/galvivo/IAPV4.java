package com.galvivo;

import org.json.JSONObject;

/**
 * In-app purchase (v4). Only what the promotion area's files use so far; the iapv4 area writes the rest.
 */
public final class IAPV4 {
    private static String promotePurchaseMarketPid;

    private IAPV4() {
    }

    /** No store is connected here until the iapv4 area brings it: the purchase is answered unpaid. */
    public static void purchase(String marketPid, String additionalInfo, IAPV4PurchaseListener listener) {
        listener.onIAPV4Purchase(new ResultAPI(ResultAPI.NEED_INITIALIZE, ResultAPI.Code.IAPV4NotInitialize, "IAPV4 is not initialized"), null);
    }

    /** The product a promotion (deep link) asked to buy, kept for the store to offer. */
    public static void setPromotePurchaseMarketPid(String marketPid) {
        promotePurchaseMarketPid = marketPid;
    }

    public abstract static class IAPV4Receipt {
        public abstract JSONObject toJSON();
    }

    public interface IAPV4PurchaseListener {
        void onIAPV4Purchase(ResultAPI result, IAPV4Receipt receipt);
    }
}
