/*
 * Drives the app under Robolectric with the shadowed ConnectivityManager's active network switched
 * off and back on. It checks that the home panel, the Days tab and the day detail screen each show
 * their offline state, and that lists load once the network returns. The network helper changes
 * the active NetworkInfo and then broadcasts CONNECTIVITY_ACTION. The second test instead sets the
 * network without any broadcast, so its Retry tap alone must start the load. Before each test the
 * two AppConstants time fields are reset and NetworkStateManager.instance is replaced with one
 * bound to this test's application.
 */
package com.talrivo.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import app.asset.AppConstants
import app.base.HomeFragment
import app.network.NetworkStateManager
import com.google.gson.Gson
import com.talrivo.R
import com.talrivo.pojos.Day
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowNetworkInfo
import java.time.Duration

/** With no network each screen shows its offline state, and lists load once the network is back. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class OfflineTest {
    /**
     * The application Robolectric built for this test; the shadowed ConnectivityManager below
     * comes from it, so both belong to the same run.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    @Before
    fun noTapsBefore() {
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
        // The app keeps one network watcher per process; an earlier test's one listens on that test's application.
        NetworkStateManager.instance = NetworkStateManager(app)
    }

    /**
     * Sets the active network first and broadcasts afterwards, so any receiver that reads the
     * active network on CONNECTIVITY_ACTION sees the new state; on false the active network is
     * null.
     */
    private fun network(on: Boolean) {
        connectivity.setActiveNetworkInfo(if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun createTabShowsOfflineAndLoadsWhenTheNetworkComesBack() {
        network(false)
        val main = Browse.next(Browse.splash(), MainActivity::class.java)
        // single() fails the test if MainActivity holds no HomeFragment or more than one.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        Browse.runUntil("the offline panel") { home.view?.findViewById<View>(R.id.network_error)?.isShown == true }
        main.findViewById<View>(R.id.cl_bulk_import).performClick()
        Browse.runUntil("the Days tab's offline panel") { main.findViewById<View>(R.id.fail_main)?.isShown == true }
        // The network returns with its broadcast before Retry is tapped, so the retried Days load
        // runs while connected.
        network(true)
        main.findViewById<View>(R.id.buttonRetry).performClick()
        Browse.list(main, R.id.recyclerViewDays)
        AppConstants.serverTimeOffset = -1000L
        main.findViewById<View>(R.id.cl_make_your_own).performClick()
        Browse.templates(main)
        // The home panel, shown at start while offline, must be gone once the templates have
        // loaded.
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.network_error).visibility)
    }

    @Test
    fun createTabsTryAgainLoadsOnceTheNetworkIsBack() {
        network(false)
        val main = Browse.next(Browse.splash(), MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // A lambda rather than a value, so the panel is looked up afresh from the fragment's
        // current view each time it is called.
        val panel = { home.requireView().findViewById<View>(R.id.network_error) }
        // home.view is checked first because the fragment may have no view yet when the condition
        // first runs, and requireView would throw.
        Browse.runUntil("the offline panel") { home.view != null && panel().isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the main screen's own first loads are over
        // The network is back before its broadcast comes.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // No CONNECTIVITY_ACTION was sent, so this tap is the only thing that can start the load
        // that Browse.templates expects.
        home.requireView().findViewById<View>(R.id.buttonRetry).performClick()
        Browse.templates(main)
        assertEquals(View.GONE, panel().visibility)
    }

    @Test
    fun dayDetailShowsItsNoticeWhileOfflineAndChecksOnce() {
        network(false)
        // Each connectivity check is counted; a check that sets off another fails here instead of looping for ever.
        var checks = 0
        // Registered before the activity is built, so its very first connectivity check is counted
        // too.
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (++checks > 2) throw AssertionError("ACTION_CHECK_INTERNET sent $checks times: each check sends another")
            }
        }, IntentFilter("ACTION_CHECK_INTERNET"))
        // A Day holding only an id, a name and a date, handed to DaysDetailActivity as its
        // childArray extra.
        val diwali = Gson().fromJson("""{"id": 21, "name": "Diwali", "celebrate_date": "2025-10-20"}""", Day::class.java)
        val detail = Robolectric.buildActivity(DaysDetailActivity::class.java,
            Intent(app, DaysDetailActivity::class.java).putExtra("childArray", diwali)).setup().visible().get()
        // Two seconds of main-looper time let the activity's checks and broadcasts run; the count
        // must then be 1 or 2, so at least one check happened and none set off a loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.snackBarNoInternet).visibility)
        assertTrue("checks: $checks", checks in 1..2)
    }
}
