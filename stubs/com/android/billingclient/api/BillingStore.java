// Stand-in for the store behind Play Billing: its product catalogue and the user's purchases and
// purchase history. All start empty; only a test fills them, through the hooks below.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class BillingStore {
    static final HashMap<String, ProductDetails> catalogue = new HashMap<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final List<Purchase> history = new ArrayList<>();
    /** Product id to the purchase that the next billing flow for it delivers. */
    static final HashMap<String, Purchase> flowPurchases = new HashMap<>();

    private BillingStore() {
    }

    /** Empties the store; static state outlives a test in one JVM. */
    public static void clear() {
        catalogue.clear();
        owned.clear();
        history.clear();
        flowPurchases.clear();
    }

    /** Puts a product on sale, one-time or subscription by its details. */
    public static void addProduct(ProductDetails details) {
        catalogue.put(details.getProductId(), details);
    }

    /** The user owns this purchase now; it is in the history too. */
    public static void addOwnedPurchase(Purchase purchase) {
        owned.add(purchase);
        history.add(purchase);
    }

    /** A purchase made before and no longer owned (consumed, or an ended subscription). */
    public static void addPastPurchase(Purchase purchase) {
        history.add(purchase);
    }

    /** The user pays: the next billing flow for the purchase's first product delivers it. */
    public static void setFlowPurchase(Purchase purchase) {
        flowPurchases.put(purchase.getProducts().get(0), purchase);
    }
}
