/*
 * Adapts one Huawei product info to the MarketProduct fields. Pid, currency, price and title are
 * copied once at construction, while the JSON and string output read the wrapped object on each
 * call.
 */
package com.galvivo.iapv4.huawei;

import com.galvivo.iapv4.MarketProduct;
import com.huawei.hms.iap.entity.ProductInfo;

import org.json.JSONException;
import org.json.JSONObject;

/** A Huawei AppGallery product. */
public final class HuaweiStoreProduct extends MarketProduct {
    private final ProductInfo huaweiProduct;

    public HuaweiStoreProduct(ProductInfo huaweiProduct) {
        this.huaweiProduct = huaweiProduct;
        setMarketPid$hive_iapv4_release(huaweiProduct.getProductId());
        setMarketCurrency$hive_iapv4_release(huaweiProduct.getCurrency());
        // Micro units become a decimal price, e.g. 1990000 / 1e6 = 1.99. The division is done in
        // double, so nothing is truncated.
        setMarketPrice$hive_iapv4_release(huaweiProduct.getMicrosPrice() / 1e6);
        setMarketTitle$hive_iapv4_release(huaweiProduct.getProductName());
    }

    public ProductInfo getHuaweiProduct() {
        return huaweiProduct;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The JSON keeps the raw micros value and the price type, not the converted price.
        return new JSONObject().put("product_id", huaweiProduct.getProductId()).put("price_type", huaweiProduct.getPriceType())
                .put("price_amount_micros", huaweiProduct.getMicrosPrice()).put("price_currency_code", huaweiProduct.getCurrency());
    }

    @Override
    public String toString() {
        return "HuaweiStoreProduct " + huaweiProduct;
    }
}
