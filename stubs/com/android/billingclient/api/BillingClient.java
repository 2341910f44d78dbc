// Stand-in for Play Billing's client: it answers from the store state in BillingStore, later on
// the main looper, as the real service does.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private static final BillingResult OK = new BillingResult(BillingResponseCode.OK, "");
    private static final BillingResult NOT_OWNED =
            new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");

    private final PurchasesUpdatedListener listener;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real client needs it to reach the Play Store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * This has no effect in the stub, and build never checks for it or for a listener, unlike
         * Play Billing.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    /**
     * Setup here always succeeds and onBillingServiceDisconnected is never called, unlike the real
     * client, whose connection to the Play Store can fail or drop.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        later(() -> stateListener.onBillingSetupFinished(OK));
    }

    /**
     * Opens the purchase screen for the first product. There the user already owns it, pays with
     * the purchase a test set by BillingStore.setFlowPurchase, or cancels.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Only the first product is read here, the activity and offer token are ignored, and no
        // purchase screen opens, unlike Play Billing.
        String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
        if (!BillingStore.catalogue.containsKey(productId)) {
            return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is unavailable: " + productId);
        }
        later(() -> {
            for (Purchase owned : BillingStore.owned) {
                if (owned.getProducts().contains(productId)) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                    return;
                }
            }
            Purchase paid = BillingStore.flowPurchases.remove(productId);
            if (paid == null) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
                return;
            }
            BillingStore.addOwnedPurchase(paid);
            listener.onPurchasesUpdated(OK, new ArrayList<>(List.of(paid)));
        });
        return OK;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        later(() -> {
            Purchase owned = owned(params.purchaseToken);
            BillingStore.owned.remove(owned);
            responseListener.onConsumeResponse(owned != null ? OK : NOT_OWNED, params.purchaseToken);
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        later(() -> {
            Purchase owned = owned(params.purchaseToken);
            if (owned != null) {
                BillingStore.owned.set(BillingStore.owned.indexOf(owned), owned.acknowledged());
            }
            responseListener.onAcknowledgePurchaseResponse(owned != null ? OK : NOT_OWNED);
        });
    }

    /** Details of the asked products that the catalogue holds under the asked type. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        later(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = BillingStore.catalogue.get(product.productId);
                if (details != null && details.productType().equals(product.productType)) {
                    found.add(details);
                }
            }
            responseListener.onProductDetailsResponse(OK, found);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        later(() -> responseListener.onQueryPurchasesResponse(OK, ofType(BillingStore.owned, params.productType)));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        later(() -> {
            List<PurchaseHistoryRecord> records = new ArrayList<>();
            for (Purchase purchase : ofType(BillingStore.history, params.productType)) {
                records.add(new PurchaseHistoryRecord(purchase));
            }
            responseListener.onPurchaseHistoryResponse(OK, records);
        });
    }

    /** The owned purchase with this token, or null. */
    private static Purchase owned(String purchaseToken) {
        for (Purchase purchase : BillingStore.owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    /** The purchases whose product the catalogue holds under productType. */
    private static List<Purchase> ofType(List<Purchase> purchases, String productType) {
        List<Purchase> found = new ArrayList<>();
        for (Purchase purchase : purchases) {
            ProductDetails details = BillingStore.catalogue.get(purchase.getProducts().get(0));
            if (details != null && details.productType().equals(productType)) {
                found.add(purchase);
            }
        }
        return found;
    }

    private static void later(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
