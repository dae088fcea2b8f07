/*
 * Drives BillingManager under Robolectric, with a MainActivity launched before each test. Init
 * takes a public key, a callback object name and a JSON array of SKUs. Each purchase is answered
 * through the shadow activity's result path. Outcomes are read from messages logged for IAPManager
 * callbacks, each a JSON object with a Result code. The main looper is idled after each step
 * because billing work and its answers are posted to it.
 */
package jp.Fenrano.ChronoDragon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Purchase data for a paid gem_100. It is expected back unchanged as OriginalJson, and its
     * price, title and description are expected to reappear in the sync listing.
     */
    private static final String GEM_JSON =
            "{\"productId\":\"gem_100\",\"orderId\":\"GPA.1234\",\"price\":\"$0.99\",\"title\":\"100 Gems\",\"description\":\"A pouch of gems\"}";

    private MainActivity activity;

    @Before
    public void launchTheGame() {
        // Built first because buy reads the purchase screen started from this activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs queued main-looper tasks so that posted billing work and its callbacks finish
        // before the next step or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static BillingManager init() {
        BillingManager billing = new BillingManager();
        billing.SetPublicKey("public-key");
        billing.Init("IAPManager", "[\"gem_100\"]");
        idle();
        return billing;
    }

    /** Buys the sku, and the store's purchase screen answers with resultCode and data. */
    private void buy(BillingManager billing, String sku, int resultCode, Intent data) {
        billing.Buy(sku);
        idle();
        // Takes the request the purchase flow started and checks that it names the SKU;
        // receiveResult then hands resultCode and data to the activity as if that screen had
        // closed.
        ShadowActivity.IntentForResult purchaseScreen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(sku, purchaseScreen.intent.getStringExtra(IabHelper.EXTRA_SKU));
        shadowOf(activity).receiveResult(purchaseScreen.intent, resultCode, data);
        idle();
    }

    private static Intent paid(String json) {
        return new Intent().putExtra(IabHelper.RESPONSE_INAPP_PURCHASE_DATA, json)
                .putExtra(IabHelper.RESPONSE_INAPP_SIGNATURE, "c2lnbmF0dXJl");
    }

    private static List<Integer> results(String callback) throws Exception {
        List<Integer> results = new ArrayList<>();
        for (String answer : UnityLog.messages("IAPManager", callback)) {
            // Keeps only the Result code of each callback's JSON, oldest first.
            results.add(new JSONObject(answer).getInt("Result"));
        }
        return results;
    }

    @Test
    public void initAnswersAndSyncsAnEmptyInventory() throws Exception {
        init();

        assertEquals(Collections.singletonList("{\"Result\":0}"), UnityLog.messages("IAPManager", "InitCallback"));
        String sync = UnityLog.messages("IAPManager", "InventoryCompleteSyncCallback").get(0);
        // Nothing is owned yet, so the first complete sync lists an empty Purchase array.
        assertEquals(0, new JSONObject(sync).getJSONArray("Purchase").length());
    }

    @Test
    public void paidPurchaseReachesTheGameThenConsumes() throws Exception {
        BillingManager billing = init();

        buy(billing, "gem_100", Activity.RESULT_OK, paid(GEM_JSON));
        billing.Consume("gem_100");
        idle();

        JSONObject bought = new JSONObject(UnityLog.messages("IAPManager", "BuyCallback").get(0));
        // Result 0 marks success; ProductID and OrderID are taken from the purchase JSON.
        assertEquals(0, bought.getInt("Result"));
        assertEquals("gem_100", bought.getString("ProductID"));
        assertEquals("GPA.1234", bought.getString("OrderID"));
        assertEquals(GEM_JSON, bought.getString("OriginalJson"));
        assertEquals("c2lnbmF0dXJl", bought.getString("Signature"));
        assertEquals(Collections.singletonList("{\"Result\":0}"), UnityLog.messages("IAPManager", "ConsumeCallback"));
    }

    @Test
    public void cancelledPurchaseFailsAndLeavesNothingToConsume() throws Exception {
        BillingManager billing = init();

        // A cancelled purchase and an OK result without data are both expected to fail with -30;
        // consuming afterwards finds no owned gem_100 and gives -50.
        buy(billing, "gem_100", Activity.RESULT_CANCELED, null);
        buy(billing, "gem_100", Activity.RESULT_OK, null);
        billing.Consume("gem_100");
        idle();

        assertEquals(Arrays.asList(-30, -30), results("BuyCallback"));
        assertEquals(Collections.singletonList(-50), results("ConsumeCallback"));
    }

    @Test
    public void ownedItemIsConsumedAndListedAtTheNextSync() throws Exception {
        // The first manager buys without consuming, so the item is still owned when a second
        // manager initialises.
        buy(init(), "gem_100", Activity.RESULT_OK, paid(GEM_JSON));

        BillingManager billing = init();
        billing.InventoryConsume("gem_500");
        idle();

        // Two InventorySyncCallback answers are expected in order, 10 then -10, the second after
        // asking to consume gem_500, which was never bought.
        assertEquals(Arrays.asList(10, -10), results("InventorySyncCallback"));
        List<String> syncs = UnityLog.messages("IAPManager", "InventoryCompleteSyncCallback");
        // Reads the newest complete sync, which must list the owned item with its store details
        // and the inapp type.
        JSONArray listed = new JSONObject(syncs.get(syncs.size() - 1)).getJSONArray("Purchase");
        assertEquals(1, listed.length());
        JSONObject item = listed.getJSONObject(0);
        assertEquals("gem_100", item.getString("ProductID"));
        assertEquals("$0.99", item.getString("Price"));
        assertEquals("100 Gems", item.getString("Title"));
        assertEquals("A pouch of gems", item.getString("Description"));
        assertEquals("inapp", item.getString("Type"));
    }

    @Test
    public void destoryClosesBilling() {
        BillingManager billing = init();
        // Earlier ClosedInApp messages are counted first, so the check only needs exactly one more
        // after destory, whatever init logged.
        int closed = UnityLog.messages("IAPManager", "ClosedInApp").size();

        billing.destory();

        assertEquals(closed + 1, UnityLog.messages("IAPManager", "ClosedInApp").size());
    }
}
