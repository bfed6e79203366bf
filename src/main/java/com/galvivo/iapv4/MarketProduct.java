/*
 * Holds the fields shared by each market's product subclass, with public getters and setters
 * carrying the hive_iapv4_release suffix. Subclasses supply the JSON form.
 */
package com.galvivo.iapv4;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as a market describes it: the fields every market fills in, and its JSON form sent to the IAP server
 * with the product request.
 */
public abstract class MarketProduct {
    /**
     * The strings start empty and the price at 0.0, so an unset field is never null, except
     * receipt.
     */
    private String marketPid = "";
    private String marketCurrency = "";
    private double marketPrice;
    private String marketTitle = "";
    private String marketDescription = "";
    /**
     * Null until setReceipt is called.
     */
    private String receipt;

    public final String getMarketPid() {
        return marketPid;
    }

    public final void setMarketPid$hive_iapv4_release(String marketPid) {
        this.marketPid = marketPid;
    }

    public final String getMarketCurrency() {
        return marketCurrency;
    }

    public final void setMarketCurrency$hive_iapv4_release(String marketCurrency) {
        this.marketCurrency = marketCurrency;
    }

    public final double getMarketPrice() {
        return marketPrice;
    }

    public final void setMarketPrice$hive_iapv4_release(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public final void setMarketTitle$hive_iapv4_release(String marketTitle) {
        this.marketTitle = marketTitle;
    }

    public final void setMarketDescription$hive_iapv4_release(String marketDescription) {
        this.marketDescription = marketDescription;
    }

    public final String getReceipt() {
        return receipt;
    }

    public final void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    /**
     * Each subclass picks the fields it writes and may throw JSONException.
     */
    public abstract JSONObject toJSONObject() throws JSONException;
}
