/*
 * Wraps one product-details JSON string with its item type and extracts the price in micro-units
 * and the currency code. Parsing happens once in the constructor. The one-argument constructor
 * fixes the type to "inapp". Blank or malformed JSON leaves the constructor as an undeclared
 * JSONException.
 */
package com.galvivo.iapv4.google;

import com.android.billingclient.api.o;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class PlayStoreSkuDetails extends o {
    private String mItemType;
    private String mJson;
    private long price_amount_micros;
    private String price_currency_code;

    public PlayStoreSkuDetails(String jsonSkuDetails) {
        this("inapp", jsonSkuDetails);
    }

    public PlayStoreSkuDetails(String mItemType, String mJson)  {
        super(mJson);
        Intrinsics.checkParameterIsNotNull(mItemType, "mItemType");
        Intrinsics.checkParameterIsNotNull(mJson, "mJson");
        try {
            this.mItemType = mItemType;
            this.mJson = mJson;
            // Blank or whitespace-only JSON is rejected, and the exception is caught below and
            // rethrown unchanged.
            if (mJson == null || kotlin.text.StringsKt.isBlank(mJson)) {
                throw new JSONException("jsonSkuDetails is null");
            }
            JSONObject json = new JSONObject(this.mJson);
            // A missing key yields 0. The value is the price times one million, so 990000 stands
            // for 0.99 in the given currency.
            this.price_amount_micros = json.optLong("price_amount_micros");
            // A missing currency gives an empty string, never null.
            String currencyCode = json.optString("price_currency_code");
            Intrinsics.checkExpressionValueIsNotNull(currencyCode,"o.optString(\"price_currency_code\")");
            this.price_currency_code = currencyCode;
        } catch (Throwable undeclared$) {
            // rethrow$ always throws, which lets checked exceptions leave the constructor without
            // a throws clause.
            throw rethrow$(undeclared$);
        }
    }

    public final String getMItemType$hive_iapv4_release() {
        return this.mItemType;
    }

    public final String getMJson$hive_iapv4_release() {
        return this.mJson;
    }

    public final long getPrice_amount_micros() {
        return this.price_amount_micros;
    }

    public final String getPrice_currency_code() {
        return this.price_currency_code;
    }

    public final void setMItemType$hive_iapv4_release(String mItemType) {
        Intrinsics.checkParameterIsNotNull(mItemType, "<set-?>");
        this.mItemType = mItemType;
    }

    public final void setMJson$hive_iapv4_release(String mJson) {
        Intrinsics.checkParameterIsNotNull(mJson, "<set-?>");
        this.mJson = mJson;
    }

    public final void setPrice_amount_micros$hive_iapv4_release(long price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public final void setPrice_currency_code$hive_iapv4_release(String price_currency_code) {
        Intrinsics.checkParameterIsNotNull(price_currency_code, "<set-?>");
        this.price_currency_code = price_currency_code;
    }

    @Override
    public String toString() {
        // Built from mJson alone, so changing the price or currency through the setters does not
        // change this text.
        return "SkuDetails:" + mJson;
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
