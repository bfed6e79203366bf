/*
 * Parses the store's purchase_info JSON once, at construction, and keeps the raw text beside the
 * parsed fields.
 */
package com.galvivo.iapv4.lebi;

import org.json.JSONObject;

/** A Lebi purchase as the store answers it: who paid, its trade number and bill item. */
public final class LebiStorePurchaseInfo {
    private final String originalJson;
    private final long vid;
    private final long uid;
    private final long tradeNo;
    private final String billItemId;

    public LebiStorePurchaseInfo(String json) throws Exception {
        originalJson = json;
        JSONObject o = new JSONObject(json);
        vid = o.optLong("vid");
        uid = o.optLong("uid");
        // tradeno is the only required field: getLong throws without it, while a missing vid or
        // uid becomes 0.
        tradeNo = o.getLong("tradeno");
        // A missing billitemid becomes an empty string.
        billItemId = o.optString("billitemid");
    }

    public String getOriginalJson() { return originalJson; }
    public long getVid() { return vid; }
    public long getUid() { return uid; }
    public long getTradeNo() { return tradeNo; }
    public String getBillItemId() { return billItemId; }
}
