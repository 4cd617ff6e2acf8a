/*
 * Tests the paid screens under Robolectric: the pro link that opens PlusActivity or SaleActivity,
 * the launch paywall, the policy links, and the server-driven optional, Play and forced updates.
 * withSettings edits one module of StubServer.server's private settings JSON for a single test
 * body, then puts back a deep copy. That way a test that turns on the sale or raises the app
 * version does not leak into later tests. resumedMain builds MainActivity from the splash's intent
 * and pauses and resumes it once the settings have arrived. link, tapLink and page tap a
 * ClickableSpan by its text and read the URL the next WebViewActivity loads.
 */
package com.talrivo.activities

import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.asset.AppConstants
import app.asset.PreferenceStore
import app.listeners.MultiCallback
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.google.gson.JsonObject
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.viewModel.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The paywalls, the pro link that opens them, and the server's forced update. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class PaywallTest {
    @Before
    fun noTapsBefore() {
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
    }

    /** Runs [body] with the stand-in server's settings module [module] changed by [change]. */
    private fun withSettings(module: String, change: JsonObject.() -> Unit, body: () -> Unit) {
        // The private field settings is reached by reflection; its object is changed in place, so
        // the server's later answers carry the change.
        val field = StubServer.server.javaClass.getDeclaredField("settings").apply { isAccessible = true }
        val settings = field.get(StubServer.server) as JsonObject
        // The copy is taken before change() runs, because putting back the same object would keep
        // the edits.
        val kept = settings.getAsJsonObject(module).deepCopy()
        try {
            settings.getAsJsonObject(module).change()
            body()
        } finally {
            // Runs even when body throws, and add replaces the edited module with the untouched
            // copy.
            settings.add(module, kept)
        }
    }

    /** MainActivity from the start, resumed again once [ready] holds (the settings came after its first resume). */
    private fun resumedMain(ready: () -> Boolean): MainActivity {
        val splash = Browse.splash()
        var intent: Intent? = null
        // Capturing the started intent lets this test build MainActivity through its own
        // controller, which the pause and resume below need.
        Browse.runUntil("MainActivity to start") { shadowOf(splash).nextStartedActivity?.also { intent = it } != null }
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        Browse.runUntil("the settings", done = ready)
        // The pause and resume cycle runs the activity's resume code a second time, now that ready
        // holds.
        return controller.pause().resume().get()
    }

    /** The sale screen, opened by a pro link while the server's sale is on. */
    private fun sale(main: MainActivity = Browse.main()): SaleActivity {
        // The link is handled only after isSaleActive holds, since Browse.next below expects a
        // SaleActivity.
        Browse.runUntil("the sale") { MyApplication.instance.isSaleActive() }
        main.handleDeepLink(proLink().putExtra("type", "pro"))
        return Browse.next(main, SaleActivity::class.java)
    }

    /** Taps the link [text] of the text view [id] and returns the page the web view loads. */
    private fun link(from: android.app.Activity, id: Int, text: String): String? {
        tapLink(from, id, text)
        return page(from)
    }

    private fun tapLink(from: android.app.Activity, id: Int, text: String) {
        val view = from.findViewById<TextView>(id)
        val spanned = view.text as Spanned
        // single fails if no span, or more than one, covers exactly text; onClick is called
        // directly with the view, as a tap would call it.
        spanned.getSpans(0, spanned.length, ClickableSpan::class.java).single { spanned.subSequence(spanned.getSpanStart(it), spanned.getSpanEnd(it)).toString() == text }.onClick(view)
    }

    /**
     * Builds a WebViewActivity from the intent the activity last started and returns the URL its
     * WebView last loaded, or null if it loaded none.
     */
    private fun page(from: android.app.Activity): String? =
        shadowOf(Robolectric.buildActivity(WebViewActivity::class.java, shadowOf(from).nextStartedActivity).setup().get().findViewById<WebView>(R.id.webView)).lastLoadedUrl

    private fun proLink() = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("screen", "pro")

    @Test
    fun proLinkOpensThePaywallWithNoPlansAndBuyingIsRefused() {
        val plus = Browse.next(Browse.main(proLink()), PlusActivity::class.java)
        Browse.runUntil("the billing answer") { plus.billingHelper?.isInitialized() == true }
        plus.findViewById<View>(R.id.btnGoPremium).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // No plans came back from billing, so all three details stay null; the buy tap must then
        // record no purchase and leave the screen open.
        assertNull(plus.yearlySkuDetails ?: plus.monthlySkuDetails ?: plus.lifetimeSkuDetails)
        assertFalse(plus.storeUserData.getBoolean(AppConstants.IS_PREMIUM_PURCHASED))
        assertFalse(plus.isFinishing)
        assertFalse(MyApplication.instance.isSetupDone())
    }

    @Test
    fun salePlansSelectOneAtATimeAndBuyingTheLifetimePlanIsRefused() = withSettings("sale", { addProperty("status", 1) }) {
        val sale = sale()
        val cards = listOf(R.id.consUpgradelayoutMonth, R.id.consProMonthSale, R.id.consUpCurrentlayoutMonth)
        val ticks = listOf(R.id.imgMoneyYear, R.id.imgMoneyMonth, R.id.imgMoneyLifetime)
        // cards and ticks are matched by index, so the nth card goes with ticks[n]; after each
        // tap, exactly that one card and its one tick are selected.
        for (card in cards) {
            sale.findViewById<View>(card).performClick()
            assertEquals(listOf(card), cards.filter { sale.findViewById<View>(it).isSelected })
            assertEquals(listOf(ticks[cards.indexOf(card)]), ticks.filter { sale.findViewById<View>(it).isSelected })
        }
        Browse.runUntil("the billing answer") { sale.billingHelper?.isReady() == true }
        // This tap comes after the third card was selected; the purchase flag must stay false and
        // the screen must stay open.
        sale.findViewById<View>(R.id.btnCancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(sale.storeUserData.getBoolean(AppConstants.IS_PREMIUM_PURCHASED))
        assertFalse(sale.isFinishing)
    }

    @Test
    fun launchPaywallRestoresNothingAndRefusesTheYearlyPlan() {
        val store = PreferenceStore(RuntimeEnvironment.getApplication())
        store.setBoolean(AppConstants.IS_PURCHASED, true) // left from an earlier purchase
        // With this key set to 1, Browse.next below expects the splash to lead to
        // PremiumHomeScreen.
        store.putInt(1, "com.post.maker.for.social.media.photo.editor.postplus.IS_SHOW_PRO_SCREEN")
        val paywall = Browse.next(Browse.splash(), PremiumHomeScreen::class.java)
        // The wait ends once billing is ready and IS_PURCHASED, set true above, has been cleared
        // by the paywall's restore.
        Browse.runUntil("the restore") { paywall.isBillingReady && !store.getBoolean(AppConstants.IS_PURCHASED) }
        // Set again before the tap, to the same value noTapsBefore gives it.
        AppConstants.lastClickTime = -1000L
        paywall.findViewById<View>(R.id.subYearlyContainer).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An empty product ID shows that no purchase was stored.
        assertEquals("", store.getString(AppConstants.PURCHASED_PRODUCT_ID))
        assertFalse(store.getBoolean(AppConstants.IS_PURCHASED))
        assertFalse(paywall.isFinishing)
    }

    @Test
    fun policyLinksOpenTheServersPages() = withSettings("sale", { addProperty("status", 1) }) {
        val main = Browse.main()
        // PRO_PRIVACY_URL stays empty until the server's settings are kept, and the links below
        // depend on it.
        Browse.runUntil("the server's pages") { PreferenceStore(main).getString(AppConstants.PRO_PRIVACY_URL).isNotEmpty() }
        shadowOf(main).clickMenuItem(R.id.action_settings)
        val settings = Browse.next(main, SettingsActivity::class.java)
        assertEquals("https://talrivo.invalid/policy", link(settings, R.id.textViewPrivacyPolicy, settings.getString(R.string.privacy_policy)))
        // Both links are found by their visible text in the same text view; each one opens its own
        // page.
        assertEquals("https://talrivo.invalid/purchase-policy-in", link(settings, R.id.textViewPrivacyPolicy, settings.getString(R.string.open_source_licence)))
        // Restore opens no web page, so only tapLink is used; its result is read from the Snackbar
        // text.
        tapLink(settings, R.id.textViewPrivacyPolicy, settings.getString(R.string.restore_purchase))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(settings.getString(R.string.restore_purchase_result), settings.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
        val sale = sale(main)
        // The sale screen's back button starts a WebViewActivity, which page() then reads.
        sale.findViewById<View>(R.id.img_back_Sale).performClick()
        assertEquals("https://talrivo.invalid/purchase-policy", page(sale))
        assertEquals("https://talrivo.invalid/policy", link(sale, R.id.txtPurSale, sale.getString(R.string.privacy_policy)))
    }

    @Test
    fun optionalUpdateOffersTheServersLink() = withSettings("updates", { addProperty("app_ver", "58") }) {
        // With the updates module's app_ver changed, MainActivity is resumed only after
        // isOptionalUpdate holds.
        val main = resumedMain { MyApplication.instance.isOptionalUpdate() }
        Browse.runUntil("the update offer") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // Exactly one dialog is showing, so the offer was not shown twice.
        assertEquals(1, ShadowDialog.getShownDialogs().count { it.isShowing })
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(R.id.txtClaim)!!.performClick()
        // The claim button starts the store's details page for this package.
        assertEquals("market://details?id=com.talrivo", shadowOf(main).nextStartedActivity.data.toString())
    }

    /**
     * Without the server's link the update comes through Play. The code makes its manager with
     * AppUpdateManagerFactory.create, which no test can swap; the test hands Play's fake to the
     * field the later calls read, and runs the code's own success listener on it.
     */
    @Test
    fun playUpdateDownloadsAndRestartsToInstall() = withSettings("updates", { addProperty("app_ver", "58"); addProperty("link", "") }) {
        val main = resumedMain { MyApplication.instance.isOptionalUpdate() }
        Browse.runUntil("the Play update check") { main.appUpdateManager != null }
        // The fake reports an update and sends install state changes to main, which is what shows
        // the snackbar tapped below.
        val fake = FakeAppUpdateManager(main).apply { setUpdateAvailable(58); registerListener(main) }
        main.appUpdateManager = fake
        // MultiCallback(main) receives the fake's update info, and that starts the flow this test
        // waits for.
        fake.appUpdateInfo.addOnSuccessListener(MultiCallback(main))
        Browse.runUntil("the update flow") { fake.isConfirmationDialogVisible }
        // The fake is stepped in order through acceptance, download start and download completion.
        fake.userAcceptsUpdate()
        fake.downloadStarts()
        fake.downloadCompletes()
        shadowOf(Looper.getMainLooper()).idle()
        // The snackbar's action appears after the download completes, and its tap must make the
        // fake show its install splash screen.
        main.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertTrue(fake.isInstallSplashScreenVisible)
    }

    @Test
    fun forcedUpdateShowsItsDialog() = withSettings("updates", { addProperty("app_ver", "58"); addProperty("force", 1) }) {
        // With force set to 1 as well, the wait is for isForceUpdate rather than the optional
        // update.
        val main = resumedMain { MyApplication.instance.isForceUpdate() }
        Browse.runUntil("the update dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var store: Intent? = null
        // The intent is kept from inside the condition, so it can be checked once the wait ends.
        Browse.runUntil("the store") { shadowOf(main).nextStartedActivity?.also { store = it } != null }
        assertEquals("market://details?id=com.talrivo", store!!.data.toString())
    }
}

