// Stand-in for Huawei IAP's ConsumeOwnedPurchaseReq.
package com.huawei.hms.iap.entity;

public final class ConsumeOwnedPurchaseReq {
    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) { this.purchaseToken = purchaseToken; }
    public String getPurchaseToken() { return purchaseToken; }
}
