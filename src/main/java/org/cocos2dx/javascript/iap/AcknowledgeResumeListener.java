/*
 * Handles the Play Billing acknowledgement result for a non-consumable purchase that
 * ResumePurchaseListener found while resuming purchases. On OK it queues onResumePurchaseSuccess
 * on the GL thread with the pack id, product id, an owned flag of true and the order id, then
 * records revenue through IapManager.trackPurchaseEvent. On any other code it queues
 * onResumePurchaseFail for the product. The ids, track data and activity all come from the
 * ResumePurchaseListener that created it.
 */
package org.cocos2dx.javascript.iap;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

class AcknowledgeResumeListener implements AcknowledgePurchaseResponseListener {
    final ResumePurchaseListener outer;
    final Purchase purchase;

    /**
     * Only OK counts as success. Every other response code sends the failure callback, and the
     * purchase is left unacknowledged.
     */
    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 应用内项目现已得到确认。
            // 授予用户购买的权利。
            outer.owner.app.runOnGLThread(() -> {
                sendResumeSuccess(outer.packId, outer.productId, purchase);
            });
            Log.d(IapManager.TAG, "resumePurchase success, purchased true: " + outer.productId);
            // Revenue is looked up by the purchase's first product id, the same key
            // ResumePurchaseListener used to choose the acknowledge path.
            IapManager.getInstance().trackPurchaseEvent(purchase.getProducts().get(0), purchase.getOrderId(), outer.trackData);
        } else {
            // 处理错误
            Log.d(IapManager.TAG,
                    "IapManager resumePurchase onAcknowledgePurchaseResponse ERROR: " + billingResult.getResponseCode() + billingResult.getDebugMessage());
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

    AcknowledgeResumeListener(ResumePurchaseListener outer, Purchase purchase) {
        this.outer = outer;
        this.purchase = purchase;
    }
}
