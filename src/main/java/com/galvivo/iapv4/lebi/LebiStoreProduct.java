/*
 * Fills the MarketProduct fields from one object of the store's item list, in which only
 * market_pid is required.
 */
package com.galvivo.iapv4.lebi;

import com.galvivo.iapv4.MarketProduct;

import org.json.JSONException;
import org.json.JSONObject;

/** A Lebi store item. */
public final class LebiStoreProduct extends MarketProduct {
    public LebiStoreProduct(JSONObject item) throws JSONException {
        // getString throws when market_pid is missing, which fails the whole item list.
        setMarketPid$hive_iapv4_release(item.getString("market_pid"));
        setMarketCurrency$hive_iapv4_release(item.optString("currency"));
        // A missing or non-numeric price becomes 0.0.
        setMarketPrice$hive_iapv4_release(item.optDouble("price", 0.0));
        setMarketTitle$hive_iapv4_release(item.optString("title"));
        setMarketDescription$hive_iapv4_release(item.optString("description"));
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The JSON is rebuilt from the stored fields, not from the original item.
        return new JSONObject().put("product_id", getMarketPid()).put("price", getMarketPrice()).put("currency", getMarketCurrency());
    }
}
