/*
 * Wraps a Play Billing client for the app and keeps two public caches of owned items, one-time
 * products and subscriptions, keyed by product id. initialize connects and, once setup succeeds,
 * reloads both caches and reports restored purchases when anything is owned. purchase looks up a
 * product's details first and then launches the store flow. The result comes back to
 * onPurchasesUpdated, which files each bought product in the cache that matches the last launched
 * type. Detail queries that take a BillingListener go through SkuDetailsHandler, and the app's
 * callbacks are posted to a main-looper handler. ConsumeResponseHandler also edits the product
 * cache, so the caches hold the last full reload plus any purchases and consumes made since.
 */
package billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talrivo.iab.PurchaseInfo;
import com.talrivo.iab.SkuDetails;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The app's billing over the Play Billing client: it connects, keeps the owned products and subscriptions,
 * lists products and starts purchases. Every answer reaches the app's callbacks on the main thread.
 */
public class BillingManager implements PurchasesUpdatedListener {
    /**
     * Tag of the error lines that reportBillingError writes to the log.
     */
    private static final String LOG_TAG = "iabv3";

    /** Billing set up, a purchase made, owned purchases restored, or an error (a cancelled purchase too). */
    public interface BillingCallback {
        void onBillingInitialized();

        /**
         * Takes no code: reportBillingError logs the code and calls this one method for failed
         * setup, a lost connection, a failed launch, a missing listing and a failed purchase
         * update alike.
         */
        void onBillingError();

        /**
         * Called once per sku of each PURCHASED purchase that onPurchasesUpdated receives, after
         * that sku is already in its cache.
         */
        void onProductPurchased(String productId, PurchaseInfo info);

        /**
         * Called only from initialize, and only when the first load found at least one owned
         * product or subscription.
         */
        void onPurchaseHistoryRestored();
    }

    /** The listed details of the products asked for, or why they could not be had. */
    public interface BillingListener {
        /**
         * The store's entries wrapped one by one in the order the store gave them; the list is
         * empty when the store lists none of the ids asked for.
         */
        void onSkuDetailsLoaded(List<SkuDetails> skuDetails);

        /**
         * Either the store's debug message or, from acknowledgePurchase, "Not owned: " followed by
         * the id.
         */
        void onBillingError(String error);
    }

    /** The end of loading the owned purchases or of consuming one. */
    public interface BillingCallback2 {
        void onSuccess();

        /**
         * Reached through reportConsumeError; loadOwnedPurchases calls it when either query fails,
         * and both caches then stay as they were.
         */
        void onFailure();
    }

    /**
     * These three add nothing, so any of them can be passed wherever a BillingCallback2 is taken.
     */
    public interface OwnedPurchasesCallback extends BillingCallback2 {
    }

    public interface SetupListener extends BillingCallback2 {
    }

    public interface RestoreCallback extends BillingCallback2 {
    }

    /** Owned purchases by product id. */
    public static final class BillingCache {
        /**
         * Public and mutable: fill clears and refills it, onPurchasesUpdated adds to it and
         * ConsumeResponseHandler removes from it, all in place.
         */
        public final HashMap<String, PurchaseInfo> purchaseMap = new HashMap<>();

        /**
         * Both getters return this same map object, so a caller holding it sees every later
         * change.
         */
        public HashMap<String, PurchaseInfo> getPurchasedProducts() {
            return purchaseMap;
        }

        public HashMap<String, PurchaseInfo> getProducts() {
            return purchaseMap;
        }
    }

    /**
     * Built with this object as its purchases listener, so the end of every launched flow arrives
     * at onPurchasesUpdated.
     */
    public final BillingClient billingClient;
    /**
     * Owned one-time products. Refilled as a whole by loadOwnedPurchases, added to by
     * onPurchasesUpdated.
     */
    public final BillingCache cachedProducts = new BillingCache();
    /**
     * Owned subscriptions. Refilled by loadOwnedPurchases, and added to by onPurchasesUpdated when
     * the last launch was a subscription.
     */
    public final BillingCache cachedSubscriptions = new BillingCache();
    public final BillingCallback callback;
    /**
     * The main-looper handler behind post, which is how answers reach the app's callbacks on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The type of the last launched flow, which onPurchasesUpdated uses to pick a cache. It starts
     * as INAPP, so an update that comes before any launch goes to the product cache.
     */
    private String purchaseType = SkuType.INAPP;

    /**
     * callback may be null, and each use below checks it first. With pending purchases enabled,
     * those purchases can reach onPurchasesUpdated and fill, and both skip anything not in
     * PURCHASED state.
     */
    public BillingManager(Context context, String licenseKey, BillingCallback callback) {
        this.callback = callback;
        this.billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
    }

    /**
     * Package-private so the handlers in this package can reach the main thread. The runnable is
     * queued, never run inline, even when the caller is already on the main thread.
     */
    void post(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * A failed setup is reported as a billing error, and no purchases are loaded then.
     */
    public void initialize() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    reportBillingError(result.getResponseCode(), null);
                    return;
                }
                // onBillingInitialized is queued before the owned-purchases load starts, so the
                // app hears of setup before it hears of any restore.
                if (callback != null) post(callback::onBillingInitialized);
                loadOwnedPurchases(new BillingCallback2() {
                    @Override
                    public void onSuccess() {
                        // Purchases found at start were made earlier: they are reported as restored.
                        if (callback != null && !(cachedProducts.purchaseMap.isEmpty() && cachedSubscriptions.purchaseMap.isEmpty())) {
                            callback.onPurchaseHistoryRestored();
                        }
                    }

                    // A failed first load stays silent here, and the caches keep what they held.
                    @Override
                    public void onFailure() {
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing in this class reconnects. A later initialize call starts a new
                // connection.
                reportBillingError(BillingResponseCode.SERVICE_DISCONNECTED, null);
            }
        });
    }

    /**
     * Reads the client's ready flag on every call; this class keeps no connection state of its
     * own.
     */
    public boolean isInitialized() {
        return billingClient.isReady();
    }

    /**
     * isReady, isConnected and canUseBilling all return isInitialized.
     */
    public boolean isReady() {
        return isInitialized();
    }

    public boolean isConnected() {
        return isInitialized();
    }

    public boolean canUseBilling() {
        return isInitialized();
    }

    /**
     * Only the connection ends. The caches keep their contents, so isPurchased still answers from
     * the last load.
     */
    public void release() {
        billingClient.endConnection();
    }

    /** Reloads the owned products, then the owned subscriptions, into the caches. */
    public void loadOwnedPurchases(BillingCallback2 listener) {
        // Subscriptions are queried only after the product query succeeds. Both caches are
        // refilled together at the very end, so a failure of either query leaves both caches
        // untouched and reaches listener.onFailure instead. listener must not be null.
        billingClient.queryPurchasesAsync(SkuType.INAPP, (inAppResult, products) -> {
            if (inAppResult.getResponseCode() != BillingResponseCode.OK) {
                reportConsumeError(listener);
                return;
            }
            billingClient.queryPurchasesAsync(SkuType.SUBS, (subsResult, subscriptions) -> {
                if (subsResult.getResponseCode() != BillingResponseCode.OK) {
                    reportConsumeError(listener);
                    return;
                }
                fill(cachedProducts, products);
                fill(cachedSubscriptions, subscriptions);
                post(listener::onSuccess);
            });
        });
    }

    /**
     * Replaces the cache's whole content, so a product the store no longer returns drops out. Only
     * PURCHASED purchases count. A purchase with several skus adds one entry per sku, each with
     * its own PurchaseInfo, and a sku seen again overwrites the earlier entry.
     */
    private static void fill(BillingCache cache, List<Purchase> purchases) {
        cache.purchaseMap.clear();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String sku : purchase.getSkus()) cache.purchaseMap.put(sku, new PurchaseInfo(purchase));
            }
        }
    }

    /**
     * Both of these are the same full reload. Unlike initialize, they never call
     * onPurchaseHistoryRestored.
     */
    public void restorePurchases(BillingCallback2 listener) {
        loadOwnedPurchases(listener);
    }

    public void queryPurchases(BillingCallback2 listener) {
        loadOwnedPurchases(listener);
    }

    /**
     * Looks only in the product cache, so it is false before the first load ends and false for a
     * subscription id.
     */
    public boolean isPurchased(String productId) {
        return cachedProducts.purchaseMap.containsKey(productId);
    }

    public boolean isProductPurchased(String productId) {
        return isPurchased(productId);
    }

    /**
     * Looks only in the subscription cache, so a one-time product id is never found here.
     */
    public boolean isSubscribed(String productId) {
        return cachedSubscriptions.purchaseMap.containsKey(productId);
    }

    public boolean isSubscribedTo(String productId) {
        return isSubscribed(productId);
    }

    /**
     * Returns null when the product is not in the cache.
     */
    public PurchaseInfo getPurchaseInfo(String productId) {
        return getPurchaseInfo(productId, cachedProducts);
    }

    public PurchaseInfo getSubscriptionPurchaseInfo(String productId) {
        return getPurchaseInfo(productId, cachedSubscriptions);
    }

    /**
     * Static so a caller can look in either cache. Returns null when the id is absent.
     */
    public static PurchaseInfo getPurchaseInfo(String productId, BillingCache cache) {
        return cache.purchaseMap.get(productId);
    }

    public static PurchaseInfo findPurchaseInfo(String productId, BillingCache cache) {
        return getPurchaseInfo(productId, cache);
    }

    /**
     * getCache and getInAppProductMap both hand out the product cache; subscriptions come only
     * from getSubscriptionProductMap.
     */
    public BillingCache getCache() {
        return cachedProducts;
    }

    public BillingCache getInAppProductMap() {
        return cachedProducts;
    }

    public BillingCache getSubscriptionProductMap() {
        return cachedSubscriptions;
    }

    /**
     * Nothing here posts the answer to the main thread. The BillingListener overloads below wrap
     * their listener in SkuDetailsHandler, which does.
     */
    public void querySkuDetails(List<String> productIds, String type, SkuDetailsResponseListener listener) {
        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(productIds).setType(type).build(), listener);
    }

    /**
     * Every overload below passes SkuType.INAPP or SkuType.SUBS as type.
     */
    public void querySkuDetailsByType(List<String> productIds, String type, BillingListener listener) {
        querySkuDetails(productIds, type, new SkuDetailsHandler(this, listener));
    }

    /**
     * The INAPP forms that follow differ only in name, and so do the SUBS forms after them. The
     * single-id forms wrap the id in a one-element list.
     */
    public void querySkuDetails(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.INAPP, listener);
    }

    public void queryProducts(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.INAPP, listener);
    }

    public void queryProductDetails(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.INAPP, listener);
    }

    public void getProductDetails(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.INAPP, listener);
    }

    public void getPurchaseListingDetails(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.INAPP, listener);
    }

    public void getSkuDetails(BillingListener listener, String productId) {
        querySkuDetailsByType(Collections.singletonList(productId), SkuType.INAPP, listener);
    }

    public void querySubscriptionSkuDetails(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.SUBS, listener);
    }

    public void querySubscriptions(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.SUBS, listener);
    }

    public void getSubscriptionListingDetails(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.SUBS, listener);
    }

    public void getSubscriptionDetails(List<String> productIds, BillingListener listener) {
        querySkuDetailsByType(productIds, SkuType.SUBS, listener);
    }

    public void getSubscriptionDetails(BillingListener listener, String productId) {
        querySkuDetailsByType(Collections.singletonList(productId), SkuType.SUBS, listener);
    }

    /** Starts the store's purchase flow for a product the store lists; the end comes to onPurchasesUpdated. */
    public void purchase(Activity activity, String productId, String type) {
        // The flow is launched from a SkuDetails, so the details are looked up first. An OK answer
        // with no details means the store lists no product of that id and type, which is reported
        // as ITEM_UNAVAILABLE.
        querySkuDetails(Collections.singletonList(productId), type, (result, details) -> {
            if (result.getResponseCode() != BillingResponseCode.OK) {
                reportBillingError(result.getResponseCode(), null);
            } else if (details == null || details.isEmpty()) {
                reportBillingError(BillingResponseCode.ITEM_UNAVAILABLE, null);
            } else {
                // Set just before the launch so that onPurchasesUpdated files the result in the
                // matching cache.
                purchaseType = type;
                // Only the first details entry is used; with a single id asked for, that is the
                // entry for that id. A non-OK launch result is reported as a billing error.
                BillingResult launch = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
                if (launch.getResponseCode() != BillingResponseCode.OK) reportBillingError(launch.getResponseCode(), null);
            }
        });
    }

    public void launchPurchase(Activity activity, String productId, String type) {
        purchase(activity, productId, type);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A non-OK code, a cancel included, or an OK with no list ends as one billing error, and
        // no cache changes.
        if (result.getResponseCode() != BillingResponseCode.OK || purchases == null) {
            reportBillingError(result.getResponseCode(), null);
            return;
        }
        // The cache follows the last launched type, not the purchase itself. Example: after
        // purchase(activity, "sub.yearly", SkuType.SUBS), the bought sku goes into
        // cachedSubscriptions, and isSubscribed("sub.yearly") becomes true.
        BillingCache cache = SkuType.SUBS.equals(purchaseType) ? cachedSubscriptions : cachedProducts;
        for (Purchase purchase : purchases) {
            // Pending purchases reach neither the cache nor onProductPurchased.
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
            PurchaseInfo info = new PurchaseInfo(purchase);
            for (String sku : purchase.getSkus()) {
                cache.purchaseMap.put(sku, info);
                // One callback per sku, all sharing one PurchaseInfo. Each posted call captures
                // its own sku.
                if (callback != null) post(() -> callback.onProductPurchased(sku, info));
            }
        }
    }

    /** Acknowledges an owned purchase, then hands the listener that product's details. */
    public void acknowledgePurchase(BillingListener listener, String productId) {
        // The subscription cache is checked first. An id found in neither cache is reported to the
        // listener as not owned, with no store call.
        boolean subscription = cachedSubscriptions.purchaseMap.containsKey(productId);
        PurchaseInfo info = subscription ? getSubscriptionPurchaseInfo(productId) : getPurchaseInfo(productId);
        if (info == null) {
            post(() -> listener.onBillingError("Not owned: " + productId));
            return;
        }
        // On success, the listener receives the product's details through querySkuDetailsByType,
        // using the type of the cache the id was found in. On failure it gets the store's debug
        // message. The caches are not changed either way.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(info.purchaseData.purchaseToken).build(), result -> {
            if (result.getResponseCode() == BillingResponseCode.OK) {
                querySkuDetailsByType(Collections.singletonList(productId), subscription ? SkuType.SUBS : SkuType.INAPP, listener);
            } else {
                post(() -> listener.onBillingError(result.getDebugMessage()));
            }
        });
    }

    /**
     * error may be null. Only the log sees the code; callback learns only that something failed.
     */
    public void reportBillingError(int errorCode, Throwable error) {
        Log.e(LOG_TAG, "Billing error " + errorCode, error);
        if (callback != null) post(callback::onBillingError);
    }

    /**
     * Only the given listener hears of it, never callback, which is why ConsumeResponseHandler
     * calls reportBillingError as well.
     */
    public void reportConsumeError(BillingCallback2 listener) {
        post(listener::onFailure);
    }
}
