/*
 * Base for full-screen ad events. Subclasses must handle impressions, and every other event does
 * nothing unless overridden.
 */
package ads.admob;

public abstract class FullScreenContentCallback {
    public abstract void onAdImpression();

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }

    public void onAdDismissedFullScreen() {
    }

    public void onAdFailedToShow(i4.i_2 error) {
    }

    public void onAdShown() {
    }
}
