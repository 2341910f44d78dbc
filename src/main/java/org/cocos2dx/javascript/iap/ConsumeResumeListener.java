/*
 * Handles the Play Billing consume result for a consumable purchase that ResumePurchaseListener
 * found while resuming purchases. On OK it queues onResumePurchaseSuccess on the GL thread with
 * the pack id, product id, an owned flag of true and the order id, then records revenue through
 * IapManager.trackPurchaseEvent. Otherwise it queues onResumePurchaseFail for the product. The
 * pack id, product id, track data and activity come from the creating ResumePurchaseListener.
 */
package org.cocos2dx.javascript.iap;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class ConsumeResumeListener implements ConsumeResponseListener {
    final ResumePurchaseListener outer;
    final Purchase purchase;

    @Override
    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.d(IapManager.TAG, "IapManager resumePurchase onConsumeResponse OK: " + outer.productId);
            outer.owner.app.runOnGLThread(() -> {
                sendResumeSuccess(outer.packId, outer.productId, purchase);
            });
            // Revenue is keyed by the purchase's first product id, the same key
            // ResumePurchaseListener used to pick the consume path. The tracking call runs on this
            // callback thread, separately from the queued script call.
            IapManager.getInstance().trackPurchaseEvent(purchase.getProducts().get(0), purchase.getOrderId(), outer.trackData);
        } else {
            Log.d(IapManager.TAG, "IapManager resumePurchase onConsumeResponse ERROR: " + billingResult.getResponseCode() + billingResult.getDebugMessage());
            outer.owner.app.runOnGLThread(() -> {
                sendResumeFail(outer.productId);
            });
        }
    }

    private static void sendResumeFail(String productId) {
        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onResumePurchaseFail('" + productId + "');");
    }

    private static void sendResumeSuccess(String packId, String productId, Purchase purchase) {
        Cocos2dxJavascriptJavaBridge.evalString("IapUtil.onResumePurchaseSuccess('" + packId + "','" + productId + "',true,'" + purchase.getOrderId() + "');");
    }

    ConsumeResumeListener(ResumePurchaseListener outer, Purchase purchase) {
        this.outer = outer;
        this.purchase = purchase;
    }
}
