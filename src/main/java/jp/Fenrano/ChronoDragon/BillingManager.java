/*
 * Bridges Google Play in-app billing, through IabHelper, to a Unity object. Each public
 * capitalised method is called from Unity and posts a message to a Handler on the main looper,
 * which then runs the matching private lowercase method. Results return as JSON strings sent with
 * UnitySendMessage to UNITY_OBJ. A successful Init runs Sync, which queries inventory, consumes
 * every owned "inapp" item and counts syncConsumeCnt down before sending
 * InventoryCompleteSyncCallback. Buy records the latest purchase in currentPurchase2Buy, and
 * Consume consumes that record. SetPublicKey must run before Init, and Init must finish before
 * Buy, Consume or InventoryConsume can reach a helper.
 */
package jp.Fenrano.ChronoDragon;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.android.vending.billing.SkuDetails;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager
{
    /**
     * Bound to the main looper, so every helper call runs on the main thread whatever thread Unity
     * calls from.
     */
    private InAppBillingManagerHandler mHandler;

    static final String TAG = "IAB";
    /**
     * Request code for launchPurchaseFlow; the activity result carrying it must reach
     * handleActivityResult for the purchase listener to fire.
     */
    static final int RC_REQUEST = 10001;
    private static final boolean IS_TEST_MODE = false;

    /**
     * Name of the Unity GameObject that receives every callback; static and set by init, so it is
     * shared across instances.
     */
    public static String UNITY_OBJ;

    /**
     * Read only when init builds the IabHelper, so a later SetPublicKey does not affect an
     * existing helper.
     */
    private String publicKey = "";

    private IabHelper mHelper;
    private Inventory m_Inventory;
    /**
     * Set on every purchase result, failures included, and cleared when a consume finishes,
     * whatever its outcome.
     */
    private Purchase currentPurchase2Buy = null;
    /**
     * Inventory JSON built by the query listener and held until the sync consumes reach zero.
     */
    private String syncResultStr;
    private static BillingManager _this = null;

    public static BillingManager getInstance()
    {
        return _this;
    }

    /**
     * A new instance disposes the previous instance's helper, which also sends "ClosedInApp",
     * before it takes over the static instance.
     */
    public BillingManager()
    {
        if (_this != null)
        {
            _this.destory();
        }

        _this = this;
        mHandler = new InAppBillingManagerHandler(Looper.getMainLooper());
    }
    
    /**
     * The activity must forward onActivityResult here. It returns false while no helper exists,
     * before init or after destory, so the caller handles the result itself.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mHelper == null)
        {
            return false;
        }
        
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }


    // Listener that's called when a purchase flow finishes
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            currentPurchase2Buy = purchase;
            
            if (result.isFailure())
            {
                // Result codes: -30 purchase failure, -31 payload check failure, 0 success; the
                // helper's message is included for the failures.
                UnityPlayer.UnitySendMessage(UNITY_OBJ, "BuyCallback", GetJsonString(-30, result.getMessage()));
                return;
            }
            else if (!verifyDeveloperPayload(purchase))
            {
                UnityPlayer.UnitySendMessage(UNITY_OBJ, "BuyCallback", GetJsonString(-31, result.getMessage()));
                return;
            }
            else
            {
            	// Success example:
            	// {"Result":0,"ProductID":…,"OrderID":…,"OriginalJson":…,"Signature":…}, so the
            	// receiver gets the raw purchase data with its signature.
            	JSONObject resultJsonObject = new JSONObject();
                try {
        			resultJsonObject.put("Result", 0);
                    resultJsonObject.put("ProductID", purchase.getSku());
                    resultJsonObject.put("OrderID", purchase.getOrderId());
                    resultJsonObject.put("OriginalJson", purchase.getOriginalJson());
                    resultJsonObject.put("Signature", purchase.getSignature());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnityPlayer.UnitySendMessage(UNITY_OBJ, "BuyCallback", resultJsonObject.toString());
            }
        }
    };
    boolean verifyDeveloperPayload(Purchase purchase)
    {
        return true;
    }

    public void destory()
    {
        if (mHelper != null)
        {
            mHelper.dispose();
            mHelper = null;
        }
        
        // Sent even when no helper existed.
        UnityPlayer.UnitySendMessage(UNITY_OBJ, "ClosedInApp", "");
    }

    public void SetPublicKey(String key)
    {
        publicKey = key;
    }

    public void Init(String name, String prodcutCodeJson)
    {
    	// Only queues the work; setup runs later on the main thread via handleMessage.
    	Message msg = mHandler.obtainMessage(InAppBillingManagerHandler.INIT);
    	Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("prodcutCodeJson", prodcutCodeJson);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    
    private void init(String name, String prodcutCodeJson)
    {
        UNITY_OBJ = name;

        mHelper = new IabHelper(UnityPlayer.currentActivity, publicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                if (result.isSuccess())
                {
                    // On success Unity first gets {"Result":0}, then Sync starts the inventory
                    // query; on failure only {"Result":-30} is sent.
                    String resultJson = GetJsonString(0);
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, "InitCallback", resultJson);
                    Sync();
                }
                else
                {
                    String resultJson = GetJsonString(-30);
                    UnityPlayer.UnitySendMessage(UNITY_OBJ, "InitCallback", resultJson);
                }
            }
        });
    }

    private void Sync()
    {
        mHelper.queryInventoryAsync(mGotInventoryListener);
    }

    public void InventoryConsume(String itemSKU)
    {
        Message msg = mHandler.obtainMessage(InAppBillingManagerHandler.INVENTORYCONSUME);
        Bundle bundle = new Bundle();
        bundle.putString("itemSKU", itemSKU);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    
    private void inventoryconsume(String itemSKU)
    {
        // Needs m_Inventory from a completed Sync. It shares the sync consume listener, so each
        // success also decrements syncConsumeCnt and can trigger InventoryCompleteSyncCallback
        // when it reaches zero.
        Purchase purchase = m_Inventory.getPurchase(itemSKU);
        mHelper.consumeAsync(purchase,
                mInventorySyncConsumeFinishedListener);
    }

    public void Buy(String itemSKU)
    {
    	Message msg = mHandler.obtainMessage(InAppBillingManagerHandler.BUY);
        Bundle bundle = new Bundle();
        bundle.putString("itemSKU", itemSKU);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }
    
    private void buy(String itemSKU)
    {
        String payLoad = "";
        // The developer payload is empty.
        mHelper.launchPurchaseFlow(UnityPlayer.currentActivity, itemSKU, RC_REQUEST, mPurchaseFinishedListener, payLoad);
    }

    public void Consume(String itemSKU)
    {
        Message msg = mHandler.obtainMessage(InAppBillingManagerHandler.CONSUME);
        Bundle bundle = new Bundle();
        bundle.putString("itemSKU", itemSKU);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private void consume (String itemSKU)
    {
        if (currentPurchase2Buy == null)
        {
        }

        // Consumes the purchase recorded by the most recent purchase flow; the result is reported
        // as "ConsumeCallback".
        mHelper.consumeAsync(currentPurchase2Buy, mConsumeFinishedListener);
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    private int syncConsumeCnt = 0;
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            if (result.isFailure())
            {
                UnityPlayer.UnitySendMessage(UNITY_OBJ, "SyncCallback", GetJsonString(-40));
            }
            else
            {
                // Kept so inventoryconsume can look up purchases by SKU later.
                m_Inventory = inventory;
                
                JSONObject resultJsonObject = new JSONObject();
                try {
        			resultJsonObject.put("Result", 0);
                    List<String> productList = inventory.getAllOwnedSkus("inapp");
                    // Set before any consume starts, so callbacks count down from the full total.
                    // Example: 3 owned SKUs give 3, and three successes give 2, 1, 0, then
                    // completion. A failed consume does not decrement, so that sync never sends
                    // completion.
                    syncConsumeCnt = productList.size();
                    
                    List<JSONObject> productJsonList = new ArrayList<JSONObject>();
                    
                    for (String itemSKU : productList)
                    {
                        Purchase purchase = inventory.getPurchase(itemSKU);
                        
                        // Each owned item is consumed as it is listed, while its details are still
                        // added to the reported JSON.
                        mHelper.consumeAsync(purchase, mInventorySyncConsumeFinishedListener);
                        
                        SkuDetails skuDetail = inventory.getSkuDetails(purchase.getSku());
                        
                        JSONObject productJsonObject = new JSONObject();
                        productJsonObject.put("ProductID", skuDetail.getSku());
                        productJsonObject.put("Price", skuDetail.getPrice());
                        productJsonObject.put("Title", skuDetail.getTitle());
                        productJsonObject.put("Description", skuDetail.getDescription());
                        productJsonObject.put("Type", skuDetail.getType());
                        
                        productJsonList.add(productJsonObject);

                    }

                    JSONArray JsonArray = new JSONArray(productJsonList);
                    resultJsonObject.put("Purchase", JsonArray);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // Stored even if a JSONException cut the list short.
                syncResultStr = resultJsonObject.toString();

                
                // With no owned items no consume callback will arrive, so completion is sent right
                // away.
                if (syncConsumeCnt == 0)
                {
                	InventoryCompleteSync();
                }
            }
        }
    };
    
    IabHelper.OnConsumeFinishedListener mInventorySyncConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            if (result.isFailure())
            {
                // Each consume sends its own "InventorySyncCallback": -10 with the message on
                // failure, 10 on success.
                UnityPlayer.UnitySendMessage(UNITY_OBJ, "InventorySyncCallback", GetJsonString(-10, result.getMessage()));
            }
            else
            {
                UnityPlayer.UnitySendMessage(UNITY_OBJ, "InventorySyncCallback", GetJsonString(10));
                syncConsumeCnt--;
                
                if (syncConsumeCnt == 0)
                {
                    InventoryCompleteSync();
                }
            }
        }
    };
    
    private void InventoryCompleteSync()
    {
    	UnityPlayer.UnitySendMessage(UNITY_OBJ, "InventoryCompleteSyncCallback", syncResultStr);
    }
    
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            // Cleared before the result check, so a failed consume also forgets the purchase.
            currentPurchase2Buy = null;

            if (result.isSuccess())
            {
                UnityPlayer.UnitySendMessage(UNITY_OBJ, "ConsumeCallback", GetJsonString(0));
            }
            else
            {
                UnityPlayer.UnitySendMessage(UNITY_OBJ, "ConsumeCallback", GetJsonString(-50));
            }
        }
    };

    /**
     * Example: GetJsonString(-40) returns {"Result":-40}.
     */
    public String GetJsonString(int errorCode)
    {
        JSONObject resultJsonObject = new JSONObject();
        try {
			resultJsonObject.put("Result", errorCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return resultJsonObject.toString();
    }
    
    /**
     * Example: GetJsonString(-30, "x") returns {"Result":-30,"message":"x"}.
     */
    public String GetJsonString(int errorCode, String msg)
    {
        JSONObject resultJsonObject = new JSONObject();
        try {
			resultJsonObject.put("Result", errorCode);
            resultJsonObject.put("message", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return resultJsonObject.toString();
    }
    /**
     * A non-static inner class, so handleMessage can call the outer instance's private methods
     * directly.
     */
    public final class InAppBillingManagerHandler extends Handler {
    	
        public static final int INIT = 100;
        public static final int SYNC = 101;
        public static final int CONSUME = 102;
        public static final int BUY = 103;
        public static final int INVENTORYCONSUME = 104;


    	public InAppBillingManagerHandler(Looper loop){
    		super(loop);
    	}
    	@Override
    	public void handleMessage(Message msg){
    		// A message code with no case here is ignored.
    		switch(msg.what){
			case INIT:
				Bundle bundle = msg.getData();
				String name = bundle.getString("name");
				String prodcutCodeJson = bundle.getString("prodcutCodeJson");
				init(name,prodcutCodeJson);
				break;
			case CONSUME:
				String itemSKU = msg.getData().getString("itemSKU");
				consume(itemSKU);
				break;
			case BUY:
				itemSKU = msg.getData().getString("itemSKU");
				buy(itemSKU);
				break;
			case INVENTORYCONSUME:
				itemSKU = msg.getData().getString("itemSKU");
				inventoryconsume(itemSKU);
				break;
    		}
    	}
    }
}
