// Part of the stand-in for the store's in-app billing client (see IabHelper): an item's details,
// read from what the store sent for it.
package com.android.vending.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mJson;

    public SkuDetails(String json) throws JSONException {
        mJson = new JSONObject(json);
    }

    public String getSku() {
        return mJson.optString("productId");
    }

    public String getType() {
        return mJson.optString("type", IabHelper.ITEM_TYPE_INAPP);
    }

    public String getPrice() {
        return mJson.optString("price");
    }

    public String getTitle() {
        return mJson.optString("title");
    }

    public String getDescription() {
        return mJson.optString("description");
    }
}
