package com.talrivo.activities

import android.view.View
import android.widget.TextView
import app.asset.AppConstants
import app.asset.PreferenceStore
import com.talrivo.R
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** A locked template of a day, unlocked by an ad that does not load in time or is not there to load: the day's toolbar says so. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class DayAdTimeoutTest {
    @Before
    fun noTapsBefore() {
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
    }

    @Test
    fun anAdThatNeverLoadsIsReportedOnTheToolbar() {
        val detail = askToUnlockNewYearQuote(1)
        val message = detail.getString(R.string.failed_to_load_ad)
        Browse.runUntil("the ad's timeout") { Browse.views(detail.window.decorView).any { it is TextView && it.text == message } }
    }

    @Test
    fun withTheSettingsNamingAnotherAdNetworkTheWaitEndsAtOnceWithTheSameReport() {
        val detail = askToUnlockNewYearQuote(0)
        val message = detail.getString(R.string.failed_to_load_ad)
        Browse.runUntil("the report", 3000) { Browse.views(detail.window.decorView).any { it is TextView && it.text == message } }
        assertFalse(detail.dataManager.dialog?.isShowing == true)
    }

    /** Walks to New Year's Day, with the settings' ad status then [adStatus] (0 is "facebook"), and asks for an ad to unlock its locked template. */
    private fun askToUnlockNewYearQuote(adStatus: Int): DaysDetailActivity {
        val main = Browse.main()
        main.findViewById<View>(R.id.cl_bulk_import).performClick()
        val months = Browse.list(main, R.id.recyclerViewDays)
        Browse.day(months, "New Year's Day").performClick()
        val detail = Browse.next(main, DaysDetailActivity::class.java)
        Browse.runUntil("the settings' \"ads\": \"admob\"") { PreferenceStore(detail).getInt(AppConstants.AD_STATUS) == 1 }
        PreferenceStore(detail).setInt(adStatus, AppConstants.AD_STATUS)
        Browse.tap(Browse.list(detail, R.id.recyclerViewDaysDetail), detail.dataList.indexOfFirst { it.name == "new_year_quote" })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnNeutral).performClick()
        return detail
    }
}
