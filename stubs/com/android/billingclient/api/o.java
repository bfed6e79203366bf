// Stand-in for Play Billing's SkuDetails (obfuscated name o): the details JSON, read.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class o implements SkuDetails {
    private final JSONObject data;

    public o(String json) {
        JSONObject parsed;
        try {
            // Bad or null JSON becomes an empty object here, while Play Billing's SkuDetails
            // constructor throws JSONException.
            parsed = new JSONObject(json);
        } catch (JSONException | NullPointerException e) {
            parsed = new JSONObject();
        }
        data = parsed;
    }

    public String getSku() { return data.optString("productId"); }
    public String getType() { return data.optString("type"); }
    public String getPrice() { return data.optString("price"); }
    public String getTitle() { return data.optString("title"); }
    public String getDescription() { return data.optString("description"); }
    public String getOriginalPrice() { return data.optString("original_price", getPrice()); }
    public long getOriginalPriceAmountMicros() { return data.optLong("original_price_micros", data.optLong("price_amount_micros")); }
    public String getIconUrl() { return data.optString("iconUrl"); }
    public String getOriginalJson() { return data.toString(); }
}
