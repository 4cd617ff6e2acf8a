package billing;

/**
 * The billing callbacks under the names some screens give them; each is the BillingManager one.
 */
public final class BillingHelper {
    private BillingHelper() {
    }

    public interface BillingListener extends BillingManager.BillingListener {
    }

    public interface SkuDetailsListener extends BillingManager.BillingListener {
    }

    public interface PurchasesListener extends BillingManager.BillingCallback2 {
    }

    public interface BillingHandler extends BillingManager.BillingCallback {
    }
}
