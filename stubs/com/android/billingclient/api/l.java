// Stand-in for Play Billing's Purchase (obfuscated name l): the purchase JSON and its signature, read.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class l {
    private final String json;
    private final String signature;
    private final JSONObject data;

    public l(String json, String signature) {
        this.json = json;
        this.signature = signature;
        JSONObject parsed;
        try {
            // Bad or null JSON becomes an empty object here, while Play Billing's Purchase
            // constructor throws JSONException.
            parsed = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        data = parsed;
    }

    public String getOriginalJson() { return json; }
    public String getSignature() { return signature; }
    public String getSku() { return data.optString("productId"); }
    public int getPurchaseState() { return data.optInt("purchaseState", 1); }
    public String getDeveloperPayload() { return data.optString("developerPayload"); }
    public String getPurchaseToken() { return data.optString("purchaseToken"); }
    public boolean isAcknowledged() { return data.optBoolean("acknowledged"); }
    public boolean isAutoRenewing() { return data.optBoolean("autoRenewing"); }
    public String getOrderId() { return data.optString("orderId"); }

    @Override
    public String toString() {
        return "Purchase " + json;
    }
}
