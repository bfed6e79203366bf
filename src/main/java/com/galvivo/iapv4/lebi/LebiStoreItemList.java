/*
 * Parses the item_list array of the store's items answer into LebiStoreProduct objects, in array
 * order; one unreadable item makes the whole constructor throw.
 */
package com.galvivo.iapv4.lebi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/** The Lebi store's items of this market. */
public final class LebiStoreItemList {
    private final ArrayList<LebiStoreProduct> products = new ArrayList<>();

    public LebiStoreItemList(JSONArray items) throws JSONException {
        for (int i = 0; i < items.length(); i++) products.add(new LebiStoreProduct(items.getJSONObject(i)));
    }

    public ArrayList<LebiStoreProduct> getLebiStoreProductList() {
        // Returns the list itself, not a copy.
        return products;
    }
}
