// Stand-in for a Play Billing purchase history record, made by the store from a past purchase.
package com.android.billingclient.api;

import java.util.List;

public class PurchaseHistoryRecord {
    private final Purchase purchase;

    PurchaseHistoryRecord(Purchase purchase) {
        this.purchase = purchase;
    }

    public List<String> getProducts() {
        return purchase.getProducts();
    }

    public String getPurchaseToken() {
        return purchase.getPurchaseToken();
    }
}
