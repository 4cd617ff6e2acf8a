/*
 * Copies an owned Play Billing purchase into plain final fields: the raw JSON and signature, plus
 * a PurchaseData of order, product, time, renewal and token.
 */
package com.talrivo.iab;

import com.android.billingclient.api.Purchase;

import java.util.Date;

/**
 * One owned purchase: the store's signed answer and the purchase data read from it.
 */
public class PurchaseInfo {
    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(Purchase purchase) {
        this.responseData = purchase.getOriginalJson();
        this.signature = purchase.getSignature();
        this.purchaseData = new PurchaseData(purchase);
    }

    public PurchaseData getDetails() {
        return purchaseData;
    }

    public static class PurchaseData {
        public final String orderId;
        public final String productId;
        public final Date purchaseTime;
        public final boolean autoRenewing;
        public final String purchaseToken;

        PurchaseData(Purchase purchase) {
            this.orderId = purchase.getOrderId();
            // Only the first product id is kept; an empty list throws.
            this.productId = purchase.getSkus().get(0);
            // getPurchaseTime gives epoch milliseconds, which Date takes directly.
            this.purchaseTime = new Date(purchase.getPurchaseTime());
            this.autoRenewing = purchase.isAutoRenewing();
            this.purchaseToken = purchase.getPurchaseToken();
        }

        public Date getPurchaseDate() {
            return purchaseTime;
        }
    }
}
