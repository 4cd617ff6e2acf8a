package billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talrivo.iab.SkuDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the store's answer to a product-details query to the app's listener, on the main thread: the
 * listed products (possibly none), or the store's message when the query failed.
 */
public final class SkuDetailsHandler implements SkuDetailsResponseListener {
    private final BillingManager manager;
    private final BillingManager.BillingListener listener;

    public SkuDetailsHandler(BillingManager manager, BillingManager.BillingListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<com.android.billingclient.api.SkuDetails> skuDetailsList) {
        if (result.getResponseCode() != BillingResponseCode.OK || skuDetailsList == null) {
            String message = result.getDebugMessage();
            manager.post(() -> listener.onBillingError(message));
            return;
        }
        ArrayList<SkuDetails> details = new ArrayList<>();
        for (com.android.billingclient.api.SkuDetails item : skuDetailsList) details.add(new SkuDetails(item));
        manager.post(() -> listener.onSkuDetailsLoaded(details));
    }
}
