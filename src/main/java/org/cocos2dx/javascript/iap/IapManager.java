/*
 * Bridges Google Play Billing to the Cocos JavaScript layer through a lazily created singleton.
 * Script code calls the static entry points in order. IapInitProduct loads the product-type map,
 * IapConnectStore opens the connection and IapQueryPid caches product details. After that,
 * BuyItem, IsItemBought, QueryHistorySubscriptions and ResumePurchase act on those caches.
 * Purchase results arrive in the listener built in init, which verifies each signature on a worker
 * thread, consumes or acknowledges the purchase, and reports through IapUtil script calls queued
 * on the GL thread. The pack id and track data of the last launched flow are kept in fields for
 * that listener.
 */
package org.cocos2dx.javascript.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.EventIdMap;
import org.cocos2dx.javascript.analysis.RevenueTracker;
import org.cocos2dx.javascript.analysis.ThinkingDataManager;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class IapManager {
    /**
     * Log tag shared with the resume listener classes in this package.
     */
    static String TAG = "IapManager";

    /**
     * Activity that hosts the billing flow and whose GL thread runs every IapUtil script call; set
     * in init.
     */
    AppActivity app = null;

    /**
     * Built once in init with the purchase listener. Play Billing needs the connection opened by
     * connectStore before queries or billing flows work.
     */
    BillingClient billingClient;

    /**
     * Product details keyed by product id, filled by queryPid. The first details stored for an id
     * are kept, and later responses do not replace them.
     */
    private HashMap<String, ProductDetails> productDetailsMap;

    /**
     * Product id to type string, read from script JSON by initProduct. The code tests for
     * consumable and subs. Any other value takes the non-consumable in-app path: INAPP queries and
     * acknowledgement instead of consumption.
     */
    HashMap<String, String> productTypeMap;

    private static IapManager instance = null;

    /**
     * Pack id of the last flow that launchBillingFlow accepted; read by the success callbacks of
     * the purchase listener.
     */
    private int purchasePackId;

    /**
     * Track data of the last accepted flow, passed to trackPurchaseEvent when a purchase from the
     * billing flow completes.
     */
    private String purchaseTrackData;

    private Boolean isPurchasing;

    /**
     * init runs once, inside the first call. AppActivity.getAppActivity() must already return the
     * activity by then, because the billing client is built from it.
     */
    public static IapManager getInstance() {
        if (instance == null) {
            instance = new IapManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Returns true when the order id contains GPA. Otherwise it also queues IapUtil.markCrackUser
     * on the GL thread and returns false. The purchase listener and ResumePurchaseListener ignore
     * the result, and trackPurchaseEvent uses it to skip tracking. A null order id throws
     * NullPointerException.
     */
    final boolean checkOrderId(String orderId) {
        if (orderId.contains("GPA")) {
            Log.d(TAG, "checkOrderId true: " + orderId);
            return true;
        }
        Log.d(TAG, "checkOrderId false: " + orderId);
        app.runOnGLThread(() -> {
            Cocos2dxJavascriptJavaBridge.evalString("IapUtil.markCrackUser();");
        });
        return false;
    }

    /**
     * Wires the purchase listener into a new billing client. Pending purchases are enabled, but
     * the listener only completes purchases in the PURCHASED state.
     */
    private void init() {
        app = AppActivity.getAppActivity();

        productDetailsMap = new HashMap<>();

        // Play Billing calls this with the outcome of a billing flow. On OK, each purchased item
        // is checked on its own single-thread executor, which keeps signature verification off the
        // calling thread. USER_CANCELED, ITEM_ALREADY_OWNED and other codes each map to one
        // IapUtil callback. An OK result with a null list falls through to the generic failure
        // callback, carrying code OK.
        PurchasesUpdatedListener purchasesUpdatedListener = (result, purchases) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // 收据验证
                        ExecutorService verifyExecutor = Executors.newSingleThreadExecutor();
                        verifyExecutor
                                .execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the first product of a purchase is used for the
                                        // type lookup, for reporting and for tracking.
                                        final String productId = purchase.getProducts().get(0);
                                        final String orderId = purchase.getOrderId();
                                        ThinkingDataManager.getInstance().trackPurchaseProcess(productId, orderId, "onPurchasesUpdatedPurchased");

                                        // The result is not used here. A failing order id only
                                        // triggers the markCrackUser script call, and the purchase
                                        // still continues.
                                        checkOrderId(orderId);
                                        // Completion needs both a valid signature and a type entry
                                        // for the product. Otherwise the argument-less
                                        // onPurchaseFail is sent and the purchase is neither
                                        // consumed nor acknowledged.
                                        if (verifyPurchase(purchase.getOriginalJson(), purchase.getSignature()) && productTypeMap.get(productId) != null) {
                                            ThinkingDataManager.getInstance().trackPurchaseProcess(productId, orderId, "verifyPurchaseSuccess");
                                            Log.d(TAG, "IapManager onPurchasesUpdated 收据验证通过: " + purchase.getProducts().get(0));
                                            // Consumables are consumed so they can be bought
                                            // again. Every other type is acknowledged, unless Play
                                            // reports it already acknowledged.
                                            if (productTypeMap.get(productId).equals("consumable")) {
                                                ConsumeParams consumeParams =
                                                        ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                                ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                                                    @Override
                                                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                                        // Success reaches script only after the consume call
                                                        // returns OK. It carries purchasePackId as it stands
                                                        // when the GL thread runs the callback.
                                                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                            Log.d(TAG, "IapManager onConsumeResponse OK");
                                                            // The catch covers queuing the callback and the
                                                            // process-tracking call. An exception there is sent
                                                            // to ThinkingData, and revenue tracking below still
                                                            // runs.
                                                            try {
                                                                app.runOnGLThread(() -> {
                                                                    sendPurchaseSuccess(productId, orderId);
                                                                });
                                                                ThinkingDataManager.getInstance().trackPurchaseProcess(productId, orderId, "afterRunOnGLThread_onPurchaseSuccess");
                                                            } catch (Exception e) {
                                                                ThinkingDataManager.getInstance().trackException("runOnGLThread_onPurchaseSuccess", e);
                                                            }
                                                            // Runs on the billing callback thread, independently
                                                            // of when the GL thread evaluates the success
                                                            // script.
                                                            IapManager.getInstance().trackPurchaseEvent(productId, orderId, purchaseTrackData);
                                                        } else {
                                                            Log.d(TAG, "IapManager onConsumeResponse ERROR: " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                                                            app.runOnGLThread(() -> {
                                                                sendConsumeFail(billingResult);
                                                            });
                                                        }
                                                    }

                                                    // The debug message is escaped because it is placed
                                                    // inside single quotes in the script text. The
                                                    // response code is numeric and needs no escaping.
                                                    private static void sendConsumeFail(BillingResult billingResult) {
                                                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseFail('" + billingResult.getResponseCode() + "','" + escapeJs(billingResult.getDebugMessage()) + "');");
                                                    }

                                                    private void sendPurchaseSuccess(String productId, String orderId) {
                                                        // Pack id, product id and order id are each wrapped
                                                        // in single quotes, so script receives them all as
                                                        // strings.
                                                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseSuccess('" + purchasePackId + "','" + productId + "','" + orderId + "');");
                                                        ThinkingDataManager.getInstance().trackPurchaseProcess(productId, orderId, "afterEvalString_onPurchaseSuccess");
                                                    }
                                                };

                                                // The outcome arrives asynchronously in
                                                // consumeListener above. This worker thread returns
                                                // immediately and its executor is already shut down.
                                                billingClient.consumeAsync(
                                                        consumeParams,
                                                        consumeListener
                                                );
                                            } else if (!purchase.isAcknowledged()) {
                                                AcknowledgePurchaseParams acknowledgePurchaseParams =
                                                        AcknowledgePurchaseParams.newBuilder()
                                                                .setPurchaseToken(purchase.getPurchaseToken())
                                                                .build();
                                                // Non-consumable path. The purchase token goes to
                                                // the acknowledge call and later to script on
                                                // success.
                                                billingClient.acknowledgePurchase(
                                                        acknowledgePurchaseParams,
                                                        new AcknowledgePurchaseResponseListener() {
                                                            @Override
                                                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                                                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                                    Log.d(TAG, "IapManager onAcknowledgePurchaseResponse OK");
                                                                    try {
                                                                        app.runOnGLThread(() -> {
                                                                            // Unlike the consumable path, success here passes
                                                                            // the purchase token as a fourth argument.
                                                                            sendPurchaseSuccessWithToken(productId, orderId, purchase);
                                                                        });
                                                                        ThinkingDataManager.getInstance().trackPurchaseProcess(productId, orderId, "afterRunOnGLThread_onPurchaseSuccess");
                                                                    } catch (Exception e) {
                                                                        ThinkingDataManager.getInstance().trackException("runOnGLThread_onPurchaseSuccess", e);
                                                                    }
                                                                    // Tracks with the same purchaseTrackData field as
                                                                    // the consume path, so it belongs to the last
                                                                    // accepted launch.
                                                                    IapManager.getInstance().trackPurchaseEvent(productId, orderId, purchaseTrackData);
                                                                } else {
                                                                    Log.d(TAG, "IapManager onAcknowledgePurchaseResponse ERROR: " + billingResult.getResponseCode() + billingResult.getDebugMessage());
                                                                    app.runOnGLThread(() -> {
                                                                        sendAckFail(billingResult);
                                                                    });
                                                                }
                                                            }

                                                            private void sendPurchaseSuccessWithToken(String productId, String orderId, Purchase purchase) {
                                                                // Token and ids are inserted unescaped inside single
                                                                // quotes.
                                                                Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseSuccess('" + purchasePackId + "','" + productId + "','" + orderId + "','" + purchase.getPurchaseToken() + "');");
                                                                ThinkingDataManager.getInstance().trackPurchaseProcess(productId, orderId, "afterEvalString_onPurchaseSuccess");
                                                            }

                                                            private static void sendAckFail(BillingResult billingResult) {
                                                                Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseFail('" + billingResult.getResponseCode() + "','" + escapeJs(billingResult.getDebugMessage()) + "');");
                                                            }
                                                        });
                                            }
                                        } else {
                                            // Reached when the signature check fails or the
                                            // product id has no entry in productTypeMap.
                                            Log.d(TAG, "IapManager checkPurchase ERROR");
                                            app.runOnGLThread(() -> {
                                                sendPurchaseCheckFail();
                                            });
                                        }
                                    }

                                    private static void sendPurchaseCheckFail() {
                                        // Sends onPurchaseFail without arguments, unlike the
                                        // code-and-message form used for billing errors.
                                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseFail();");
                                    }
                                });
                        // The worker thread ends once the check above has run.
                        verifyExecutor.shutdown();
                    } else {
                        // Non-purchased states, such as pending, are only logged, and no script
                        // callback is sent for them.
                        Log.d(TAG, "IapManager nonConsumablePurchase ERROR: " + result.getResponseCode() + result.getDebugMessage());
                    }
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                // Cancellation has its own script callback, separate from onPurchaseFail.
                Log.d(TAG, "IapManager purchase USER_CANCELED");
                app.runOnGLThread(() -> {
                    sendPurchaseCancel();
                });
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                Log.d(TAG, "IapManager purchase ITEM_ALREADY_OWNED");
                // Sent without a product id; the listener receives no purchase list to name one.
                app.runOnGLThread(() -> {
                    sendPurchaseOwned();
                });
            } else {
                Log.d(TAG, "IapManager purchase ERROR: " + result.getResponseCode() + "," + "'" + result.getDebugMessage());
                app.runOnGLThread(() -> sendPurchaseFail(result));
            }
        };

        // The client is built but not connected; connectStore opens the connection.
        billingClient = BillingClient.newBuilder(app)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Parses a JSON object such as {"coins":"consumable","vip":"subs"} into productTypeMap,
     * replacing any earlier map. Values must be JSON strings, because callers compare them with
     * equals against string literals.
     */
    private void initProduct(String jsonProductId) {
        Gson gson = new Gson();
        productTypeMap = gson.fromJson(jsonProductId, HashMap.class);
    }

    /**
     * Searches the in-app purchase history, which still lists consumed items, for productId. Each
     * matching record queues an owned callback. No match queues a single not-owned callback, and a
     * failed query queues onPurchaseQueryFail.
     */
    private void queryConsumablePurchased(String productId) {
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType("inapp")
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            boolean purchased = false;
                            for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                                if (purchaseHistoryRecord.getProducts().contains(productId)) {
                                    app.runOnGLThread(() -> {
                                        sendQueryOwned(productId);
                                    });
                                    Log.d(TAG, "queryConsumablePurchased success, purchased true");
                                    // The loop does not break, so the flag only guards the
                                    // not-owned callback below.
                                    purchased = true;
                                }
                            }
                            if (!purchased) {
                                app.runOnGLThread(() -> {
                                    sendQueryNotOwned(productId);
                                });
                                Log.d(TAG, "queryConsumablePurchased success, purchased false");
                            }
                        } else {
                            app.runOnGLThread(() -> {
                                sendQueryFail(productId);
                            });
                            Log.d(TAG, "queryConsumablePurchased fail:" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                        }
                    }

                    private static void sendQueryOwned(String productId) {
                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseQuerySuccess('" + productId + "',true);");
                    }

                    private static void sendQueryNotOwned(String productId) {
                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseQuerySuccess('" + productId + "',false);");
                    }

                    private static void sendQueryFail(String productId) {
                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseQueryFail('" + productId + "');");
                    }
                }
        );
    }

    /**
     * Reports the purchase token of the first subscription history record that contains productId.
     * When none matches, the success callback still fires with the token this method starts with,
     * so script code must check the token itself.
     */
    private void queryHistorySubscriptions(String productId) {
        billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType("subs")
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            String purchaseToken = "";
                            for (PurchaseHistoryRecord purchaseHistoryRecord : list) {
                                if (purchaseHistoryRecord.getProducts().contains(productId)) {
                                    purchaseToken = purchaseHistoryRecord.getPurchaseToken();
                                    break;
                                }
                            }
                            // Copied to an effectively final local so the lambda can capture it.
                            String finalPurchaseToken = purchaseToken;
                            app.runOnGLThread(() -> {
                                sendHistorySuccess(productId, finalPurchaseToken);
                            });
                            Log.d(TAG, "queryHistorySubscriptions success");
                        } else {
                            app.runOnGLThread(() -> {
                                sendHistoryFail(productId);
                            });
                            Log.d(TAG, "queryHistorySubscriptions fail:" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                        }
                    }

                    private static void sendHistorySuccess(String productId, String purchaseToken) {
                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onHistorySubscriptionsQuerySuccess('" + productId + "','" + purchaseToken + "');");
                    }

                    private static void sendHistoryFail(String productId) {
                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onHistorySubscriptionsQueryFail('" + productId + "');");
                    }
                }
        );
    }

    /**
     * Checks currently owned purchases of the product's type. A match needs the product id, the
     * PURCHASED state and a valid signature, and it reports the order id and purchase time. It
     * never consumes or acknowledges anything.
     */
    private void queryNonConsumablePurchased(String productId) {
        // Type subs maps to SUBS and any other stored type to INAPP. productId must have an entry,
        // or equals is called on null.
        String productType = productTypeMap.get(productId).equals("subs") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build(),
                new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            boolean purchased = false;
                            for (Purchase purchase : list) {
                                if (purchase.getProducts().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED &&
                                        verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                                    app.runOnGLThread(() -> {
                                        sendQueryOwned(productId, purchase);
                                    });
                                    Log.d(TAG, "queryNonConsumablePurchased success, purchased true");
                                    purchased = true;
                                }
                            }
                            if (!purchased) {
                                app.runOnGLThread(() -> {
                                    sendQueryNotOwned(productId);
                                });
                                Log.d(TAG, "queryNonConsumablePurchased success, purchased false");
                            }
                        } else {
                            app.runOnGLThread(() -> {
                                sendQueryFail(productId);
                            });
                            Log.d(TAG, "queryNonConsumablePurchased fail:" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                        }
                    }

                    private static void sendQueryFail(String productId) {
                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseQueryFail('" + productId + "');");
                    }

                    private static void sendQueryOwned(String productId, Purchase purchase) {
                        // Purchase time is the epoch-millisecond long that Play reports, sent to
                        // script as a string.
                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseQuerySuccess('" + productId + "',true,'" + purchase.getOrderId() + "','" + purchase.getPurchaseTime() + "');");
                    }

                    private static void sendQueryNotOwned(String productId) {
                        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseQuerySuccess('" + productId + "',false);");
                    }
                }
        );
    }

    /**
     * pidList alternates product id and type. For example, "coins,inapp,vip,subs" splits into 4
     * entries, and 4/2 = 2 products: coins as inapp and vip as subs. An odd trailing entry is
     * dropped by the integer division. Types are passed as given, so they must be the Play Billing
     * strings inapp or subs.
     */
    private void queryPid(String pidList) {
        String[] pids = pidList.split(",");

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

        for (int i = 0; i < pids.length / 2; i++) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(pids[i * 2])
                    .setProductType(pids[i * 2 + 1])
                    .build());
        }

        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                                .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (ProductDetails productDetails : productDetailsList) {
                        String productId = productDetails.getProductId();
                        // Existing entries are kept, so querying an id again does not refresh its
                        // cached price.
                        if (!productDetailsMap.containsKey(productId)) {
                            productDetailsMap.put(productId, productDetails);
                        }
                    }
                    // Completion is reported even if some ids came back without details.
                    // GetItemPrice returns an empty string for those.
                    app.runOnGLThread(() -> {
                        sendPidQueryCompleted();
                    });
                    Log.d(TAG, "IapUtil.onStorePidQueryCompleted");
                } else {
                    app.runOnGLThread(() -> {
                        sendPidQueryFailed(billingResult);
                    });
                    Log.d(TAG, "IapUtil.onStorePidQueryFailed " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                }
            }

            private static void sendPidQueryCompleted() {
                Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onStorePidQueryCompleted();");
            }

            private static void sendPidQueryFailed(BillingResult billingResult) {
                Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onStorePidQueryFailed('" + billingResult.getResponseCode() + "','" + escapeJs(billingResult.getDebugMessage()) + "');");
            }
        });
    }

    /**
     * Queries owned purchases of the product's type and passes the result to
     * ResumePurchaseListener. That listener carries packId, productId and trackData into the
     * consume or acknowledge step and its callbacks.
     */
    private void resumePurchase(String packId, String productId, String trackData) {
        String productType = productTypeMap.get(productId).equals("subs") ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;

        billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder()
                        .setProductType(productType)
                        .build(),
                new ResumePurchaseListener(IapManager.this, productId, packId, trackData));
    }

    /**
     * Returns false when queryPid has not cached details for productId, or when launchBillingFlow
     * does not return OK. The pack id and track data are stored only after a successful launch,
     * for the purchase listener to read.
     */
    private boolean startPurchaseProcess(int packId, String productId, String trackData, String subOfferIndex) {
        final ProductDetails productDetails = productDetailsMap.get(productId);

        if (productDetails == null) {
            return false;
        }

        // Only subscriptions get an offer token; in-app items keep this initial value.
        String offerToken = "";

        // Starts from the first offer, then prefers the offer whose id equals subOfferIndex. An
        // offer without an offer id is matched by its base plan id. For example, subOfferIndex
        // "monthly" picks the base-plan offer whose base plan id is monthly. If nothing matches,
        // the first offer is used.
        if (productTypeMap.get(productId).equals("subs")) {
            offerToken = productDetails.getSubscriptionOfferDetails()
                    .get(0)
                    .getOfferToken();

            for (ProductDetails.SubscriptionOfferDetails offer : productDetails.getSubscriptionOfferDetails()) {
                if (subOfferIndex.equals(offer.getOfferId() != null ? offer.getOfferId() : offer.getBasePlanId())) {
                    offerToken = offer.getOfferToken();
                    break;
                }
            }
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList =
                new ArrayList<>();
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();

        // Opens the Play purchase screen from the activity. The purchase itself arrives later in
        // the listener built in init.
        BillingResult billingResult = billingClient.launchBillingFlow(app, billingFlowParams);
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.d(TAG, "startPurchaseProcess fail:" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
            return false;
        }

        purchaseTrackData = trackData;
        purchasePackId = packId;

        return true;
    }

    /**
     * Does nothing further when checkOrderId fails, and that check queues markCrackUser again.
     * Otherwise it sends an Adjust revenue event with the order id, a RevenueTracker entry and a
     * ThinkingData purchase event. Store prices are micros divided by 1E06, so 4990000 becomes
     * 4.99. Any exception, including an id missing from either map, is caught and reported to
     * ThinkingData.
     */
    final void trackPurchaseEvent(String productId, String orderId, String trackData) {
        try {
            if (!checkOrderId(orderId)) {
                return;
            }
            AdjustEvent adjustEvent = new AdjustEvent("YOUR_ADJUST_EVENT_TOKEN");

            String productType = productTypeMap.get(productId);

            ProductDetails productDetails = productDetailsMap.get(productId);

            if (productType.equals("subs")) {
                // For subscriptions, the amount and currency come from the first pricing phase of
                // the first offer, whichever offer was bought.
                Log.d(TAG, "IapManager trackPurchaseEvent: " + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1E06 + " " + productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
                adjustEvent.setRevenue(productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros() / 1E06, productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
            } else {
                // Any type other than subs is reported to ThinkingData as inapp, including
                // consumable.
                productType = "inapp";

                Log.d(TAG, "IapManager trackPurchaseEvent: " + productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1E06 + " " + productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                adjustEvent.setRevenue(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros() / 1E06, productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            }

            adjustEvent.setOrderId(orderId);

            Adjust.trackEvent(adjustEvent);

            // This amount comes from EventIdMap.productPriceMap, not from the store price used for
            // Adjust above.
            RevenueTracker.getInstance().trackRevenue(EventIdMap.productPriceMap.get(productId), false);

            ThinkingDataManager.getInstance().trackPurchase(orderId, trackData, productType);
        } catch (Exception e) {
            ThinkingDataManager.getInstance().trackException("trackPurchaseEvent", e);
        }
    }

    /**
     * Checks the purchase JSON against its Base64 signature with SHA1withRSA and an X.509-encoded
     * RSA public key. Any decoding, key or verification exception returns false, the same result
     * as a signature mismatch.
     */
    final boolean verifyPurchase(String signedData, String signature) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            byte[] decodedKey = Base64.decode(publicKey.getBytes(), Base64.DEFAULT);
            PublicKey key = keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "verifyPurchase: 收据签名验证未通过");
            return false;
        }
    }

    // Escapes text placed inside a single-quoted JavaScript string literal
    static String escapeJs(String text) {
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again. For example, it's becomes it\'s. Null passes through, and string concatenation in
        // the callers then inserts the text null.
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Queued from the purchase listener when the user closes the purchase screen.
     */
    private static void sendPurchaseCancel() {
        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseCancel();");
    }

    private static void sendPurchaseOwned() {
        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseOwned();");
    }

    private static void sendPurchaseFail(BillingResult result) {
        // Same escaped code-and-message form as the consume and acknowledge failures.
        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onPurchaseFail('" + result.getResponseCode() + "','" + escapeJs(result.getDebugMessage()) + "');");
    }

    // region 供 Cocos 侧调用的函数

    public static String GetItemPrice(String productId) {
        // An in-app item returns its formatted price. A subscription returns a JSON object that
        // maps each offer id, or base plan id when there is no offer id, to its first phase's
        // formatted price. An id without cached details returns an empty string.
        if (getInstance().productDetailsMap == null) {
            return "";
        }

        if (getInstance().productDetailsMap.containsKey(productId)) {
            // productTypeMap must contain every id that has cached details, or equals is called on
            // null.
            if (getInstance().productTypeMap.get(productId).equals("subs")) {
                JSONObject jsonObject = new JSONObject();
                for (ProductDetails.SubscriptionOfferDetails offer :
                        getInstance().productDetailsMap.get(productId)
                                .getSubscriptionOfferDetails()) {
                    try {
                        // A JSONException for one offer is printed, and that offer is left out
                        // while the rest are still added.
                        jsonObject.put(offer.getOfferId() != null ? offer.getOfferId() : offer.getBasePlanId(), offer.getPricingPhases()
                                .getPricingPhaseList()
                                .get(0)
                                .getFormattedPrice());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return jsonObject.toString();
            } else {
                return getInstance().productDetailsMap.get(productId)
                        .getOneTimePurchaseOfferDetails()
                        .getFormattedPrice();
            }
        } else {
            return "";
        }
    }

    /**
     * Subscriptions report the currency of the first pricing phase of the first offer. An id
     * without cached details returns an empty string.
     */
    public static String GetItemPriceCurrencyCode(String productId) {
        if (getInstance().productDetailsMap == null) {
            return "";
        }

        if (getInstance().productDetailsMap.containsKey(productId)) {
            if (getInstance().productTypeMap.get(productId).equals("subs")) {
                return getInstance().productDetailsMap.get(productId)
                        .getSubscriptionOfferDetails()
                        .get(0)
                        .getPricingPhases()
                        .getPricingPhaseList()
                        .get(0)
                        .getPriceCurrencyCode();
            } else {
                return getInstance().productDetailsMap.get(productId)
                        .getOneTimePurchaseOfferDetails()
                        .getPriceCurrencyCode();
            }
        } else {
            return "";
        }
    }

    /**
     * Reads the float paymentAmount from the iap_purchase preferences as text. The default 0 comes
     * back as 0.0 and 12.5 as 12.5, while any exception returns 0.
     */
    public static String GetTotalPaymentAmount() {
        try {
            AppActivity appActivity = AppActivity.getAppActivity();
            SharedPreferences sharedPreferences = appActivity.getSharedPreferences("iap_purchase", Context.MODE_PRIVATE);
            return String.valueOf(sharedPreferences.getFloat("paymentAmount", 0));
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * Returns whether the billing flow launched, not whether the purchase completed; the outcome
     * arrives through IapUtil callbacks.
     */
    public static boolean BuyItem(int packId, String productId, String trackData, String subOfferIndex) {
        return getInstance().startPurchaseProcess(packId, productId, trackData, subOfferIndex);
    }

    public static void IapConnectStore() {
        // Must report onStoreConnected before the query and purchase entry points can reach Play
        // Billing.
        getInstance().connectStore();
    }

    public static void IapInitProduct(String jsonProductId) {
        // Must run before any entry point that looks up a product type.
        getInstance().initProduct(jsonProductId);
    }

    public static void IapQueryPid(String pidList) {
        // Fills the detail cache that BuyItem, GetItemPrice and trackPurchaseEvent read.
        getInstance().queryPid(pidList);
    }

    public static void IsItemBought(String productId) {
        // Consumables are checked against purchase history, because a consumed item is no longer
        // owned. Other types are checked against current purchases. productId must have a type
        // entry.
        if (getInstance().productTypeMap.get(productId).equals("consumable")) {
            getInstance().queryConsumablePurchased(productId);
        } else {
            getInstance().queryNonConsumablePurchased(productId);
        }
    }

    public static void QueryHistorySubscriptions(String productId) {
        getInstance().queryHistorySubscriptions(productId);
    }

    public static void ResumePurchase(String packId, String productId, String trackData) {
        // Completes owned purchases that were not finished, such as those left open when the app
        // stopped before the purchase listener ran.
        getInstance().resumePurchase(packId, productId, trackData);
    }

    // endregion

    private void connectStore() {
        // Reports setup success or failure, and any later disconnect, to script. A disconnect only
        // notifies script; reconnecting takes another IapConnectStore call.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    app.runOnGLThread(() -> {
                        sendStoreConnected();
                    });
                    Log.d(TAG, "IapUtil.onStoreConnected");
                } else {
                    app.runOnGLThread(() -> {
                        sendStoreConnectFailed(billingResult);
                    });
                    Log.d(TAG, "IapUtil.onStoreConnectFailed: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
                }
            }

            private static void sendStoreConnected() {
                Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onStoreConnected();");
            }

            private static void sendStoreConnectFailed(BillingResult billingResult) {
                // The debug message is escaped for the single-quoted script argument.
                Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onStoreConnectFailed('" + billingResult.getResponseCode() + "','" + escapeJs(billingResult.getDebugMessage()) + "');");
            }

            @Override
            public void onBillingServiceDisconnected() {
                app.runOnGLThread(() -> {
                    sendStoreDisconnected();
                });
                Log.d(TAG, "IapUtil.onStoreDisconnected");
            }

            private static void sendStoreDisconnected() {
                Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onStoreDisconnected();");
            }
        });


    }
}
