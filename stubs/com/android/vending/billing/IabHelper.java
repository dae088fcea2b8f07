// Stand-in for the client of the store's in-app billing service, which is not part of this
// project. It answers unpaid: an item is owned only once the store's purchase screen answers
// RESULT_OK with the purchase data, and nothing answers that screen by itself. What is owned
// (paid, not yet consumed) is kept in the app's own preferences, so it outlives one helper.
package com.android.vending.billing;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Imitates the store's in-app billing helper, keeping owned purchases in the app's own preferences
 * instead of asking a billing service, and answering each callback on the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String EXTRA_SKU = "sku";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final SharedPreferences mOwned;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    /**
     * The public key is ignored, so purchase data is never checked against its signature, unlike
     * the library's helper, which verifies each purchase with this key.
     */
    public IabHelper(Context context, String publicKey) {
        mOwned = context.getSharedPreferences("iab_owned_purchases", Context.MODE_PRIVATE);
    }

    /**
     * Reports success at once and on the caller's thread, unlike the library's helper, which first
     * binds to the billing service and can report failure.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        try {
            act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
        } catch (ActivityNotFoundException e) {
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Store not available."), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        String json = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        if (resultCode != Activity.RESULT_OK || json == null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(json, data.getStringExtra(RESPONSE_INAPP_SIGNATURE));
            mOwned.edit().putString(purchase.getSku(),
                    new JSONObject().put("json", json).put("signature", purchase.getSignature()).toString()).commit();
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad purchase data."), null);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, Purchase> purchases = new HashMap<String, Purchase>();
                try {
                    for (Object entry : mOwned.getAll().values()) {
                        JSONObject owned = new JSONObject((String) entry);
                        Purchase purchase = new Purchase(owned.getString("json"), owned.optString("signature"));
                        purchases.put(purchase.getSku(), purchase);
                    }
                } catch (JSONException e) {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Bad inventory."), null);
                    return;
                }
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory(purchases));
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (purchase == null || !mOwned.contains(purchase.getSku())) {
                    listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Item not owned."));
                    return;
                }
                mOwned.edit().remove(purchase.getSku()).commit();
                listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume."));
            }
        });
    }

    public void dispose() {
        mPurchaseListener = null;
    }
}
