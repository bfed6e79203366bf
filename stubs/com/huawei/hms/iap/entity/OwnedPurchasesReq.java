// Stand-in for Huawei IAP's OwnedPurchasesReq.
package com.huawei.hms.iap.entity;

public final class OwnedPurchasesReq {
    private int priceType;
    private String continuationToken;

    public void setPriceType(int priceType) { this.priceType = priceType; }
    public int getPriceType() { return priceType; }
    public void setContinuationToken(String continuationToken) { this.continuationToken = continuationToken; }
}
