/*
 * Wraps one Play Store product, either copied from SKU details or built from a bare product id
 * with empty strings and zero amounts. Both constructors copy id, currency, price, title and
 * description into the MarketProduct base through its setters. Amounts are kept in micros here and
 * converted to currency units only for the base price. toJSONObject and toString expose the same
 * ten local fields.
 */
package com.galvivo.iapv4.google;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStoreProduct extends com.galvivo.iapv4.MarketProduct {
    /**
     * Non-null after the details constructor; stays null after the id-only constructor unless
     * setSkuDetails is called later.
     */
    @org.jetbrains.annotations.Nullable()
    private com.galvivo.iapv4.google.PlayStoreSkuDetails skuDetails;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String productId;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String type;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String price;
    /**
     * Price in millionths of the currency unit, as delivered by the SKU details; for example,
     * 1990000 means 1.99.
     */
    private long priceAmountMicros;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String priceCurrencyCode;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String title;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String description;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String originalPrice;
    /**
     * Same micros scale as priceAmountMicros, but never pushed into the base class.
     */
    private long originalPriceMicros;
    @org.jetbrains.annotations.NotNull()
    private java.lang.String iconUrl;
    
    /**
     * Copies every SKU field into this object first, so the base setters below read the
     * already-filled local fields.
     */
    public PlayStoreProduct(@org.jetbrains.annotations.NotNull()
    com.galvivo.iapv4.google.PlayStoreSkuDetails skuDetails) {
        super();
        this.skuDetails = skuDetails;
        this.productId = skuDetails.getSku();
        this.type = skuDetails.getType();
        this.price = skuDetails.getPrice();
        this.priceAmountMicros = skuDetails.getPrice_amount_micros();
        this.priceCurrencyCode = skuDetails.getPrice_currency_code();
        this.title = skuDetails.getTitle();
        this.description = skuDetails.getDescription();
        this.originalPrice = skuDetails.getOriginalPrice();
        this.originalPriceMicros = skuDetails.getOriginalPriceAmountMicros();
        this.iconUrl = skuDetails.getIconUrl();
        // Only these five values reach the base class; type, formatted price strings, original
        // price and icon URL exist only in this subclass.
        setMarketPid$hive_iapv4_release(productId);
        setMarketCurrency$hive_iapv4_release(priceCurrencyCode);
        // micros to currency units
        setMarketPrice$hive_iapv4_release((double) priceAmountMicros / 1E06);
        setMarketTitle$hive_iapv4_release(this.title);
        setMarketDescription$hive_iapv4_release(this.description);
    }
    
    /**
     * Used when only the id is known: every other string is empty, both amounts are 0, and
     * skuDetails is left null.
     */
    public PlayStoreProduct(@org.jetbrains.annotations.NotNull()
    java.lang.String product_id) {
        super();
        this.productId = product_id;
        this.type = "";
        this.price = "";
        this.priceAmountMicros = 0L;
        this.priceCurrencyCode = "";
        this.title = "";
        this.description = "";
        this.originalPrice = "";
        this.originalPriceMicros = 0L;
        this.iconUrl = "";
        setMarketPid$hive_iapv4_release(product_id);
        setMarketCurrency$hive_iapv4_release(priceCurrencyCode);
        // Passes the raw micros value with no scaling; because it is 0 here, the base price is 0.0
        // either way.
        setMarketPrice$hive_iapv4_release(priceAmountMicros);
        setMarketTitle$hive_iapv4_release(title);
        setMarketDescription$hive_iapv4_release(description);
    }
    
    @org.jetbrains.annotations.Nullable()
    public final com.galvivo.iapv4.google.PlayStoreSkuDetails getSkuDetails() {
        return skuDetails;
    }
    
    /**
     * Assigns the reference only; it does not re-copy any fields from the new details.
     */
    public final void setSkuDetails$hive_iapv4_release(@org.jetbrains.annotations.Nullable()
    com.galvivo.iapv4.google.PlayStoreSkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getProductId() {
        return productId;
    }
    
    /**
     * Like every setter below, this updates only the local field; the base MarketProduct values
     * set by the constructors are not refreshed.
     */
    public final void setProductId$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    java.lang.String productId) {
        this.productId = productId;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getType() {
        return type;
    }
    
    public final void setType$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    java.lang.String type) {
        this.type = type;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPrice() {
        return price;
    }
    
    public final void setPrice$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    java.lang.String price) {
        this.price = price;
    }
    
    public final long getPriceAmountMicros() {
        return priceAmountMicros;
    }
    
    public final void setPriceAmountMicros$hive_iapv4_release(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
    
    public final void setPriceCurrencyCode$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    java.lang.String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getTitle() {
        return title;
    }
    
    public final void setTitle$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    java.lang.String title) {
        this.title = title;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getDescription() {
        return description;
    }
    
    public final void setDescription$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    java.lang.String description) {
        this.description = description;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getOriginalPrice() {
        return originalPrice;
    }
    
    public final void setOriginalPrice$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    java.lang.String originalPrice) {
        this.originalPrice = originalPrice;
    }
    
    public final long getOriginalPriceMicros() {
        return originalPriceMicros;
    }
    
    public final void setOriginalPriceMicros$hive_iapv4_release(long originalPriceMicros) {
        this.originalPriceMicros = originalPriceMicros;
    }
    
    @org.jetbrains.annotations.NotNull()
    public final java.lang.String getIconUrl() {
        return iconUrl;
    }
    
    public final void setIconUrl$hive_iapv4_release(@org.jetbrains.annotations.NotNull()
    java.lang.String iconUrl) {
        this.iconUrl = iconUrl;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public JSONObject toJSONObject() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("product_id", productId);
        object.put("type", type);
        object.put("price", price);
        object.put("price_amount_micros", priceAmountMicros);
        object.put("price_currency_code", priceCurrencyCode);
        object.put("title", title);
        object.put("description", description);
        object.put("original_price", originalPrice);
        object.put("original_price_micros", originalPriceMicros);
        object.put("iconUrl", iconUrl);
        return object;
    }
    
    @java.lang.Override()
    @org.jetbrains.annotations.NotNull()
    public java.lang.String toString() {
        // Each field goes on its own line behind a one-space indent under a header line; the
        // micros are printed as raw longs, not converted to currency units.
        return "PlayStoreProduct Info\n product_id: " + productId + "\n type: " + type + "\n price: " + price
                + "\n price_amount_micros: " + priceAmountMicros + "\n price_currency_code: " + priceCurrencyCode
                + "\n title: " + title + "\n description: " + description + "\n original_price: " + originalPrice
                + "\n original_price_micros: " + originalPriceMicros + "\n iconUrl: " + iconUrl;
    }
}
