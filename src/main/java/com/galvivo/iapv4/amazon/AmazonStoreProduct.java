/*
 * Wraps one product object from the Amazon IAP library and fills in only the market pid of
 * MarketProduct, taken from the wrapped object's i().
 */
package com.galvivo.iapv4.amazon;

import com.amazon.device.iap.d.c;
import com.galvivo.iapv4.MarketProduct;

import org.json.JSONException;
import org.json.JSONObject;

/** An Amazon Appstore product. */
public final class AmazonStoreProduct extends MarketProduct {
    private final c amazonProduct;

    public AmazonStoreProduct(c amazonProduct) {
        this.amazonProduct = amazonProduct;
        setMarketPid$hive_iapv4_release(amazonProduct.i());
    }

    public c getAmazonProduct() {
        return amazonProduct;
    }

    @Override
    public JSONObject toJSONObject() throws JSONException {
        // The JSON reads the wrapped object on each call: i() goes under product_id and the name
        // of e() goes under type.
        return new JSONObject().put("product_id", amazonProduct.i()).put("type", amazonProduct.e().name());
    }

    @Override
    public String toString() {
        return "AmazonStoreProduct " + amazonProduct.i() + " " + amazonProduct.e();
    }
}
