// Part of the stand-in for the store's in-app billing client (see IabHelper): the items owned when
// the inventory was queried, each with its details.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class Inventory {
    private final Map<String, Purchase> mPurchases;

    Inventory(Map<String, Purchase> purchases) {
        mPurchases = purchases;
    }

    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    public List<String> getAllOwnedSkus(String itemType) {
        List<String> skus = new ArrayList<String>();
        for (String sku : mPurchases.keySet()) {
            if (getSkuDetails(sku).getType().equals(itemType)) {
                skus.add(sku);
            }
        }
        return skus;
    }

    /**
     * These details come from the purchase data, unlike the real Inventory, which returns queried
     * details.
     */
    public SkuDetails getSkuDetails(String sku) {
        Purchase purchase = mPurchases.get(sku);
        try {
            return purchase == null ? null : new SkuDetails(purchase.getOriginalJson());
        } catch (JSONException e) {
            return null;
        }
    }
}
