package com.talrivo.iab;

/**
 * A product's listing as the screens show it: id, price and, for subscriptions, the ISO 8601 billing and
 * free-trial periods ("P1M", "P1W"; empty when there is none).
 */
public class SkuDetails {
    public final String productId;
    public final String priceText;
    public final String price;
    public final double priceValue;
    public final String subscriptionPeriod;
    public final String subscriptionFreeTrialPeriod;
    public final boolean haveTrialPeriod;
    public final boolean hasFreeTrial;
    public final String title;

    public SkuDetails(com.android.billingclient.api.SkuDetails details) {
        this.productId = details.getSku();
        this.priceText = details.getPrice();
        this.price = this.priceText;
        this.priceValue = details.getPriceAmountMicros() / 1000000.0;
        this.subscriptionPeriod = details.getSubscriptionPeriod();
        this.subscriptionFreeTrialPeriod = details.getFreeTrialPeriod();
        this.haveTrialPeriod = !this.subscriptionFreeTrialPeriod.isEmpty();
        this.hasFreeTrial = this.haveTrialPeriod;
        this.title = details.getTitle();
    }
}
