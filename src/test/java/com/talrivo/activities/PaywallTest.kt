package com.talrivo.activities

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.asset.AppConstants
import com.google.gson.JsonObject
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.viewModel.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
        val field = StubServer.server.javaClass.getDeclaredField("settings").apply { isAccessible = true }
        val settings = field.get(StubServer.server) as JsonObject
        val kept = settings.getAsJsonObject(module).deepCopy()
        try {
            settings.getAsJsonObject(module).change()
            body()
        } finally {
            settings.add(module, kept)
        }
    }

    private fun proLink() = Intent(RuntimeEnvironment.getApplication(), SplashActivity::class.java).putExtra("screen", "pro")

    @Test
    fun proLinkOpensThePaywallWithNoPlansAndBuyingIsRefused() {
        val plus = Browse.next(Browse.main(proLink()), PlusActivity::class.java)
        Browse.runUntil("the billing answer") { plus.billingHelper?.isInitialized() == true }
        plus.findViewById<View>(R.id.btnGoPremium).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(plus.yearlySkuDetails ?: plus.monthlySkuDetails ?: plus.lifetimeSkuDetails)
        assertFalse(plus.storeUserData.getBoolean(AppConstants.IS_PREMIUM_PURCHASED))
        assertFalse(plus.isFinishing)
        assertFalse(MyApplication.instance.isSetupDone())
    }

    @Test
    fun saleOnForTheCountryOpensTheSaleScreen() = withSettings("sale", { addProperty("status", 1) }) {
        val main = Browse.main()
        Browse.runUntil("the sale") { MyApplication.instance.isSaleActive() }
        main.handleDeepLink(proLink().putExtra("type", "pro"))
        Browse.next(main, SaleActivity::class.java)
    }

    @Test
    fun forcedUpdateShowsItsDialog() = withSettings("updates", { addProperty("app_ver", "58"); addProperty("force", 1) }) {
        val splash = Browse.splash()
        var intent: Intent? = null
        Browse.runUntil("MainActivity to start") { shadowOf(splash).nextStartedActivity?.also { intent = it } != null }
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        Browse.runUntil("the settings") { MyApplication.instance.isForceUpdate() }
        controller.pause().resume()
        Browse.runUntil("the update dialog") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var store: Intent? = null
        Browse.runUntil("the store") { shadowOf(controller.get()).nextStartedActivity?.also { store = it } != null }
        assertEquals("market://details?id=com.talrivo", store!!.data.toString())
    }
}
