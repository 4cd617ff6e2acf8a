package com.talrivo.fragments

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.asset.AppConstants
import app.ui.adapters.StoryListAdapter
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.Browse
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.pojos.Data
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The Create tab's grid for a user who bought nothing: what a tap on a paid or a locked template does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class TemplatesGateTest {

    /** Taps the first template of the Create tab's grid that [pick] chooses. */
    private fun tapTemplate(main: MainActivity, pick: (Data) -> Boolean) {
        val list = Browse.templates(main)
        val position = (list.adapter as StoryListAdapter).differ.currentList.indexOfFirst(pick)
        list.scrollToPosition(position)
        Browse.tap(list, position)
    }

    @Test
    fun paidTemplateSendsAnUnpaidUserToThePaywall() {
        val main = Browse.main()
        tapTemplate(main) { it.paid == 1 }
        // On the paywall the store answers unpaid: buying ends cancelled, the user stays unpaid on the paywall.
        val plus = Browse.next(main, PlusActivity::class.java)
        Browse.runUntil("the store connection") { plus.billingHelper?.isReady() == true }
        AppConstants.serverTimeOffset = -1000L // the purchase button's debounce clock, app-wide
        plus.findViewById<View>(R.id.btnGoPremium).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(MyApplication.instance.isPremium())
        assertFalse(plus.isFinishing)
    }

    @Test
    fun lockedTemplateWithNoAdToWatchLeavesTheUserOnTheGrid() {
        val main = Browse.main()
        tapTemplate(main) { it.lock == 1 && it.paid == 0 }
        val offer = ShadowDialog.getLatestDialog()
        offer.findViewById<View>(R.id.btnNeutral).performClick()
        assertFalse(offer.isShowing)
        val wait = ShadowDialog.getLatestDialog()
        Browse.runUntil("the wait message to close") { !wait.isShowing }
        assertNull(shadowOf(main).nextStartedActivity)
        assertFalse(MyApplication.instance.storeUserData.isContentUnlocked(104))
        assertNull(MyApplication.instance.admobUtils.rewardedListener)
        val message = main.getString(R.string.failed_to_load_ad)
        var shown: View? = null
        Browse.runUntil("the failure snackbar") {
            Browse.views(main.window.decorView).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == message }?.also { shown = it } != null
        }
        // Once it has slid in, it shows above the bottom bar, not under it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        val bar = main.findViewById<View>(R.id.cl_make_your_own).parent as View
        val at = IntArray(2).also { shown!!.getLocationOnScreen(it) }
        assertTrue(at[1] + shown!!.height <= IntArray(2).also { bar.getLocationOnScreen(it) }[1])
    }
}
