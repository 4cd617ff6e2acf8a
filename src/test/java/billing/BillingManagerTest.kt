/*
 * Exercises BillingManager under Robolectric with a plain Application. Its callback records every
 * event, in order, as a string in events. Each test first calls connected(), which builds the
 * manager with a key, initializes it and drains the main looper. The tests then check that nothing
 * is owned after setup, that a SKU query answers with an empty list while a purchase attempt ends
 * in an error, and that a released manager reports it is not initialized and fails a query once.
 */
package billing

import android.app.Activity
import android.app.Application
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BillingManagerTest {
    /**
     * Whole lists are compared, so an extra, missing or reordered callback fails the test.
     */
    private val events = ArrayList<String>()

    private val callback = object : BillingManager.BillingCallback {
        override fun onBillingInitialized() { events.add("initialized") }
        override fun onBillingError() { events.add("error") }
        override fun onProductPurchased(productId: String, info: PurchaseInfo?) { events.add("purchased $productId") }
        override fun onPurchaseHistoryRestored() { events.add("restored") }
    }

    /**
     * Runs the tasks already posted to the main looper without advancing its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Every test starts here, so the initialize callback has already run before anything else is
     * called.
     */
    private fun connected(): BillingManager {
        val manager = BillingManager(RuntimeEnvironment.getApplication(), "key", callback)
        manager.initialize()
        idle()
        return manager
    }

    @Test
    fun unpaidUserOwnsNoPremiumProductAfterSetup() {
        val manager = connected()
        var loaded = false
        manager.loadOwnedPurchases(object : BillingManager.OwnedPurchasesCallback {
            override fun onSuccess() { loaded = true }
            override fun onFailure() {}
        })
        idle()
        assertEquals(listOf("initialized"), events)
        assertTrue(loaded)
        // Checks three one-time products and, below, two subscriptions; none may count as owned.
        for (product in listOf("prod.lifetime", "prod.lifetime.offer", "prod.lifetime.sale")) assertFalse(manager.isPurchased(product))
        for (subscription in listOf("sub.monthly", "sub.yearly")) assertFalse(manager.isSubscribed(subscription))
    }

    @Test
    fun productQueriesAnswerEmptyAndPurchaseEndsWithoutAPurchase() {
        val manager = connected()
        val answers = ArrayList<List<SkuDetails>?>()
        manager.querySubscriptionSkuDetails(listOf("sub.monthly", "sub.yearly"), object : BillingManager.BillingListener {
            override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) { answers.add(skuDetails) }
            override fun onBillingError(error: String?) { events.add("query error") }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        manager.purchase(activity, "sub.yearly", "subs")
        idle()
        // Exactly one answer, and it is an empty list rather than null.
        assertEquals(listOf(emptyList<SkuDetails>()), answers)
        // After initialized, the only event is the callback's error; the query listener's query
        // error never appears.
        assertEquals(listOf("initialized", "error"), events)
        assertFalse(manager.isSubscribed("sub.yearly"))
    }

    @Test
    fun releasedManagerGetsTheQueryFailure() {
        val manager = connected()
        // Released before the query, so the query has to go through a manager that is no longer
        // set up.
        manager.release()
        val errors = ArrayList<String?>()
        manager.querySkuDetails(listOf("prod.lifetime"), object : BillingManager.BillingListener {
            override fun onSkuDetailsLoaded(skuDetails: List<SkuDetails>?) {}
            override fun onBillingError(error: String?) { errors.add(error) }
        })
        idle()
        assertFalse(manager.isInitialized())
        // Only the number of failure callbacks is checked, not the message they carry.
        assertEquals(1, errors.size)
    }
}
