package billing;

import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

/**
 * The end of consuming one owned product: it leaves the owned products and the listener hears of it, or the
 * error is reported.
 */
public final class ConsumeResponseHandler implements ConsumeResponseListener {
    private final BillingManager manager;
    private final String productId;
    private final BillingManager.BillingCallback2 listener;

    public ConsumeResponseHandler(BillingManager manager, String productId, BillingManager.BillingCallback2 listener) {
        this.manager = manager;
        this.productId = productId;
        this.listener = listener;
    }

    @Override
    public void onConsumeResponse(BillingResult result, String purchaseToken) {
        if (result.getResponseCode() == BillingResponseCode.OK) {
            manager.cachedProducts.purchaseMap.remove(productId);
            manager.post(listener::onSuccess);
        } else {
            manager.reportBillingError(result.getResponseCode(), null);
            manager.reportConsumeError(listener);
        }
    }
}
