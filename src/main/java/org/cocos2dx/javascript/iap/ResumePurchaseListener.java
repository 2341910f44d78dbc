/*
 * Handles the owned-purchases query made by IapManager.resumePurchase and completes any verified
 * purchase of the requested product. For each owned purchase it first checks the order id. If the
 * purchase contains productId, is PURCHASED and has a valid signature, it consumes it through
 * ConsumeResumeListener or acknowledges it through AcknowledgeResumeListener. Those listeners then
 * send the success or failure callback. When nothing matches, it reports success with an owned
 * flag of false, and a failed query reports onResumePurchaseFail.
 */
package org.cocos2dx.javascript.iap;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class ResumePurchaseListener implements PurchasesResponseListener {
    /**
     * Supplies the billing client, activity, product types and signature check used below.
     */
    final IapManager owner;
    /**
     * Requested id; a purchase matches if its product list contains it.
     */
    final String productId;
    /**
     * Kept as a string and passed back to script unchanged by the success callbacks.
     */
    final String packId;
    /**
     * Passed to trackPurchaseEvent by the consume and acknowledge listeners.
     */
    final String trackData;

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            boolean purchased = false;
            for (Purchase purchase : list) {
                // Runs for every owned purchase, not only a matching one, so any order id without
                // GPA triggers the markCrackUser call.
                owner.checkOrderId(purchase.getOrderId());
                if (purchase.getProducts().contains(productId)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && owner.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature())) {
                    // 收据验证通过
                    Log.d(IapManager.TAG, "IapManager resumePurchase 收据验证通过: " + productId);
                    // The type lookup uses the purchase's first product id, which must have an
                    // entry in productTypeMap.
                    if (owner
                            .productTypeMap.get(purchase.getProducts().get(0))
                            .equals("consumable")) {
                        ConsumeParams consumeParams =
                                ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        ConsumeResumeListener consumeListener = new ConsumeResumeListener(this, purchase);

                        owner.billingClient.consumeAsync(
                                consumeParams,
                                consumeListener
                        );
                    } else if (!purchase.isAcknowledged()) {
                        AcknowledgePurchaseParams acknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        AcknowledgeResumeListener acknowledgeListener = new AcknowledgeResumeListener(this, purchase);

                        owner.billingClient.acknowledgePurchase(
                                acknowledgePurchaseParams,
                                acknowledgeListener
                        );
                    } else {
                        // An already acknowledged non-consumable reports failure, so a resume
                        // succeeds only for a purchase that still needed completion.
                        Log.d(IapManager.TAG, "IapManager resumePurchase isAcknowledged: " + productId);
                        owner.app.runOnGLThread(() -> {
                            sendResumeFail(productId);
                        });
                    }

                    // Set for every match, whichever path it took, so the unowned success below is
                    // not also sent.
                    purchased = true;
                }
            }
            // No verified matching purchase counts as a successful resume with nothing owned.
            if (!purchased) {
                owner.app.runOnGLThread(() -> {
                    sendResumeSuccessUnowned(packId, productId);
                });
                Log.d(IapManager.TAG, "resumePurchase success, purchased false: " + productId);
            }
        } else {
            owner.app.runOnGLThread(() -> {
                sendResumeError(productId);
            });
            Log.d(IapManager.TAG, "resumePurchase fail:" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
        }
    }

    /**
     * Sends the same script call as sendResumeFail; this one is used when the query itself fails.
     */
    private static void sendResumeError(String productId) {
        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onResumePurchaseFail('" + productId + "');");
    }

    private static void sendResumeSuccessUnowned(String packId, String productId) {
        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onResumePurchaseSuccess('" + packId + "','" + productId + "',false);");
    }

    private static void sendResumeFail(String productId) {
        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onResumePurchaseFail('" + productId + "');");
    }

    ResumePurchaseListener(IapManager owner, String productId, String packId, String trackData) {
        this.owner = owner;
        this.productId = productId;
        this.packId = packId;
        this.trackData = trackData;
    }
}
