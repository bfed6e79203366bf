// Stand-in for Huawei IAP's OwnedPurchasesResult: one page, no continuation.
package com.huawei.hms.iap.entity;

import java.util.ArrayList;
import java.util.List;

public final class OwnedPurchasesResult {
    private final List<String> itemList = new ArrayList<>();
    private final List<String> inAppPurchaseDataList = new ArrayList<>();
    private final List<String> inAppSignature = new ArrayList<>();

    public List<String> getItemList() { return itemList; }
    public List<String> getInAppPurchaseDataList() { return inAppPurchaseDataList; }
    public List<String> getInAppSignature() { return inAppSignature; }
    /**
     * Always null here; Huawei sets it when more pages follow.
     */
    public String getContinuationToken() { return null; }
}
