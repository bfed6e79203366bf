package com.galvivo.iapv4.google;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the Play store holds for this user: the owned purchases and the details of the skus asked for. */
public final class PlayStoreInventory {
    private final Map<String, PlayStoreSkuDetails> skuDetails = new HashMap<>();
    private final List<PlayStorePurchase> purchases = new ArrayList<>();

    public PlayStoreSkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    public List<PlayStorePurchase> getAllPurchases() {
        return new ArrayList<>(purchases);
    }

    void addSkuDetails(PlayStoreSkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    void addPurchase(PlayStorePurchase purchase) {
        purchases.add(purchase);
    }
}
