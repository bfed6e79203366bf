// Stand-in for Huawei IAP's ProductInfo.
package com.huawei.hms.iap.entity;

public final class ProductInfo {
    private final String productId;
    private final int priceType;

    public ProductInfo(String productId, int priceType) {
        this.productId = productId;
        this.priceType = priceType;
    }

    public String getProductId() { return productId; }
    public int getPriceType() { return priceType; }
    /**
     * Always 1.00 USD, unlike the configured price Huawei returns.
     */
    public String getCurrency() { return "USD"; }
    public long getMicrosPrice() { return 1000000L; }
    public String getProductName() { return productId; }

    @Override
    public String toString() {
        return "ProductInfo{" + productId + ", " + priceType + "}";
    }
}
