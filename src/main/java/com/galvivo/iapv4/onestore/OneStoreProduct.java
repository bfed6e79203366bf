/*
 * Wraps one product detail object from the ONE store library. It copies c(), d() and e() into the
 * MarketProduct pid, price and title and fixes the currency to KRW, while getId, getPrice and the
 * JSON read the wrapped object again.
 */
package com.galvivo.iapv4.onestore;

import com.galvivo.iapv4.MarketProduct;

import g.e.b.a.g_2;

import org.json.JSONException;
import org.json.JSONObject;

/** A ONE store product. */
public final class OneStoreProduct extends MarketProduct {
    private final g_2 productDetail;

    public OneStoreProduct(g_2 productDetail) {
        this.productDetail = productDetail;
        setMarketPid$hive_iapv4_release(productDetail.c());
        // The currency is not read from the detail object: every product is tagged KRW.
        setMarketCurrency$hive_iapv4_release("KRW");
        // d() is parsed as a double, so a price text of 1100 becomes 1100.0; text that is not a
        // number throws, and no product is built.
        setMarketPrice$hive_iapv4_release(Double.parseDouble(productDetail.d()));
        setMarketTitle$hive_iapv4_release(productDetail.e());
    }

    public String getId() {
        return productDetail.c();
    }

    public String getPrice() {
        return productDetail.d();
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The JSON keeps the price as its original text, not as the parsed number.
        return new JSONObject().put("product_id", productDetail.c()).put("type", productDetail.f()).put("price", productDetail.d());
    }

    @Override
    public String toString() {
        return "OneStoreProduct " + productDetail;
    }
}
