// Stand-in for Huawei IAP's InAppPurchaseData: the purchase data JSON read.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppPurchaseData {
    private final JSONObject data;

    public InAppPurchaseData(String purchaseData) throws JSONException {
        data = new JSONObject(purchaseData);
    }

    public String getPurchaseToken() { return data.optString("purchaseToken"); }
}
