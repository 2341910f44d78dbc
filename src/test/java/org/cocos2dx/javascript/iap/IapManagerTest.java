/*
 * Runs the purchase calls the game makes. Each test fills BillingStore with products, flow
 * purchases, past purchases or owned purchases. It then calls IapManager and idles the main looper
 * so the callbacks post their scripts. emptyStore clears the store and the logs before each test.
 * The purchase helper builds store-shaped JSON with a fixed signature. awaitScript waits for
 * results that come from another thread.
 */
package org.cocos2dx.javascript.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetails.PricingPhase;
import com.android.billingclient.api.ProductDetails.SubscriptionOfferDetails;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.javascript.AppTestBase;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/**
 * The game's purchase calls against the store stand-in (BillingStore). IapManager is one instance
 * a JVM and keeps the first details it got for an id, so each test uses its own product ids.
 */
public class IapManagerTest extends AppTestBase {
    @Before
    public void emptyStore() {
        BillingStore.clear();
        clearLogs();
    }

    @Test
    public void connectsQueriesPricesAndBuysUnpaid() {
        BillingStore.addProduct(oneTime("p.a", "$0.99", 990000));

        // IapInitProduct takes a JSON map from id to kind. IapQueryPid takes a comma list of id,
        // type pairs, here one inapp id.
        IapManager.IapConnectStore();
        IapManager.IapInitProduct("{\"p.a\":\"consumable\"}");
        IapManager.IapQueryPid("p.a,inapp");
        idle();
        assertTrue(scripts().contains("IapUtil.onStoreConnected();"));
        assertTrue(scripts().contains("IapUtil.onStorePidQueryCompleted();"));
        assertEquals("$0.99", IapManager.GetItemPrice("p.a"));

        // BuyItem returns true once the flow starts. With no flow purchase set, the outcome
        // reaches the game as a cancel.
        assertTrue(IapManager.BuyItem(1, "p.a", "{}", ""));
        idle();
        assertTrue(scripts().contains("IapUtil.onPurchaseCancel();"));
    }

    @Test
    public void pricesComeFromTheQueriedDetails() {
        BillingStore.addProduct(new ProductDetails("price.gems",
                new ProductDetails.OneTimePurchaseOfferDetails("€1.99", 1990000, "EUR")));
        BillingStore.addProduct(new ProductDetails("price.vip",
                new SubscriptionOfferDetails("monthly", null, new PricingPhase("$4.99", 4990000, "USD")),
                new SubscriptionOfferDetails("monthly", "intro", new PricingPhase("$0.99", 990000, "USD"),
                        new PricingPhase("$4.99", 4990000, "USD"))));
        // price.gone is declared and queried but never added to the store, so it gets no details.
        IapManager.IapInitProduct("{\"price.gems\":\"consumable\",\"price.vip\":\"subs\",\"price.gone\":\"consumable\"}");
        IapManager.IapQueryPid("price.gems,inapp,price.vip,subs,price.gone,inapp");
        idle();

        assertEquals("€1.99", IapManager.GetItemPrice("price.gems"));
        assertEquals("EUR", IapManager.GetItemPriceCurrencyCode("price.gems"));
        // Traced from the expected value: the offer with a null second argument is keyed monthly
        // and the offer with intro is keyed intro. Each maps to the price of its first phase,
        // $4.99 and $0.99.
        assertEquals("{\"monthly\":\"$4.99\",\"intro\":\"$0.99\"}", IapManager.GetItemPrice("price.vip"));
        // An id without details gives an empty price, not null.
        assertEquals("", IapManager.GetItemPrice("price.gone"));
    }

    @Test
    public void buyReportsOwnedAndFailsThePaidPurchaseCheck() throws Exception {
        BillingStore.addProduct(oneTime("buy.a", "$0.99", 990000));
        BillingStore.addProduct(oneTime("buy.b", "$1.99", 1990000));
        IapManager.IapInitProduct("{\"buy.a\":\"consumable\",\"buy.b\":\"consumable\",\"buy.none\":\"consumable\"}");
        IapManager.IapQueryPid("buy.a,inapp,buy.b,inapp");
        idle();

        // The two order ids differ in the GPA. prefix. The one with it fails without
        // markCrackUser; the one without it fails and also adds markCrackUser.
        BillingStore.setFlowPurchase(purchase("buy.a", "GPA.1111-2222", "token.a"));
        assertTrue(IapManager.BuyItem(1, "buy.a", "{}", ""));
        awaitScript("IapUtil.onPurchaseFail();");
        assertFalse(scripts().contains("IapUtil.markCrackUser();"));

        clearLogs();
        BillingStore.setFlowPurchase(purchase("buy.b", "1111-2222", "token.b"));
        assertTrue(IapManager.BuyItem(2, "buy.b", "{}", ""));
        awaitScript("IapUtil.onPurchaseFail();");
        assertTrue(scripts().contains("IapUtil.markCrackUser();"));

        clearLogs();
        assertTrue(IapManager.BuyItem(1, "buy.a", "{}", ""));
        idle();
        assertEquals("[IapUtil.onPurchaseOwned();]", scripts().toString());

        // buy.none is declared but left out of IapQueryPid and the store, and BuyItem then returns
        // false.
        assertFalse(IapManager.BuyItem(3, "buy.none", "{}", ""));
    }

    @Test
    public void isItemBoughtFindsConsumablesInTheHistoryAndChecksOwnedOnes() throws Exception {
        BillingStore.addProduct(oneTime("bought.coins", "$0.99", 990000));
        BillingStore.addProduct(oneTime("bought.noads", "$2.99", 2990000));
        BillingStore.addPastPurchase(purchase("bought.coins", "GPA.3333", "token.coins"));
        BillingStore.addOwnedPurchase(purchase("bought.noads", "GPA.4444", "token.noads"));
        IapManager.IapInitProduct("{\"bought.coins\":\"consumable\",\"bought.noads\":\"non_consumable\"}");

        // Both queries run before a single idle, and their answers arrive in call order. The
        // consumable is found in the purchase history and answers true. The non-consumable answers
        // false.
        IapManager.IsItemBought("bought.coins");
        IapManager.IsItemBought("bought.noads");
        idle();
        assertEquals("[IapUtil.onPurchaseQuerySuccess('bought.coins',true);, "
                + "IapUtil.onPurchaseQuerySuccess('bought.noads',false);]", scripts().toString());
        // The owned purchase was found and then refused by the signature check.
        assertTrue(logs("IapManager").contains("verifyPurchase: 收据签名验证未通过"));
    }

    @Test
    public void queryHistorySubscriptionsSendsTheFirstMatchingToken() throws Exception {
        BillingStore.addProduct(subscription("sub.month"));
        BillingStore.addProduct(subscription("sub.year"));
        BillingStore.addPastPurchase(purchase("sub.year", "GPA.5555", "token.year"));
        BillingStore.addPastPurchase(purchase("sub.month", "GPA.6666", "token.month.1"));
        BillingStore.addPastPurchase(purchase("sub.month", "GPA.7777", "token.month.2"));

        // Two past purchases match sub.month, and the expected token is the one added first.
        // sub.week has no purchase and answers with an empty token.
        IapManager.QueryHistorySubscriptions("sub.month");
        IapManager.QueryHistorySubscriptions("sub.week");
        idle();
        assertEquals("[IapUtil.onHistorySubscriptionsQuerySuccess('sub.month','token.month.1');, "
                + "IapUtil.onHistorySubscriptionsQuerySuccess('sub.week','');]", scripts().toString());
    }

    @Test
    public void resumePurchaseWithNothingOwnedSucceedsWithFalse() {
        IapManager.IapInitProduct("{\"resume.a\":\"consumable\"}");

        // The first argument comes back unchanged as the first callback argument. With nothing
        // owned, the call still ends in success, with false.
        IapManager.ResumePurchase("7", "resume.a", "{}");
        idle();
        assertEquals("[IapUtil.onResumePurchaseSuccess('7','resume.a',false);]", scripts().toString());
    }

    /**
     * priceAmountMicros is the price times one million, so 990000 is $0.99.
     */
    private static ProductDetails oneTime(String productId, String formattedPrice, long priceAmountMicros) {
        return new ProductDetails(productId,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, "USD"));
    }

    private static ProductDetails subscription(String productId) {
        return new ProductDetails(productId,
                new SubscriptionOfferDetails("base", null, new PricingPhase("$4.99", 4990000, "USD")));
    }

    /** A purchased, unacknowledged purchase as the store sends it; its signature is no real one. */
    private static Purchase purchase(String productId, String orderId, String token) throws Exception {
        JSONObject json = new JSONObject()
                .put("orderId", orderId)
                .put("productIds", new JSONArray().put(productId))
                .put("purchaseToken", token)
                .put("purchaseTime", 1700000000000L)
                .put("purchaseState", 0)
                .put("acknowledged", false);
        return new Purchase(json.toString(), "signature");
    }

    /** The paid path checks on another thread: runs the main looper until the script came, 5 s at most. */
    private static void awaitScript(String script) throws InterruptedException {
        // 100 rounds of a 50 ms sleep make the 5 s limit. Each round idles so that whatever the
        // background check posted to the main looper runs.
        for (int i = 0; i < 100 && !scripts().contains(script); i++) {
            Thread.sleep(50);
            idle();
        }
        // The message lists the scripts seen, so a timeout shows what did arrive.
        assertTrue("no " + script + " in " + scripts(), scripts().contains(script));
    }
}
