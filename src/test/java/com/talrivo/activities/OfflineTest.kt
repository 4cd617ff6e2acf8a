package com.talrivo.activities

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.view.View
import app.asset.AppConstants
import app.base.HomeFragment
import app.network.NetworkStateManager
import com.talrivo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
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
    private val app = RuntimeEnvironment.getApplication()
    private val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    @Before
    fun noTapsBefore() {
        AppConstants.serverTimeOffset = -1000L
        AppConstants.lastClickTime = -1000L
        // The app keeps one network watcher per process; an earlier test's one listens on that test's application.
        NetworkStateManager.instance = NetworkStateManager(app)
    }

    private fun network(on: Boolean) {
        connectivity.setActiveNetworkInfo(if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    @Test
    fun createTabShowsOfflineAndLoadsWhenTheNetworkComesBack() {
        network(false)
        val main = Browse.next(Browse.splash(), MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        Browse.runUntil("the offline panel") { home.view?.findViewById<View>(R.id.network_error)?.isShown == true }
        main.findViewById<View>(R.id.cl_bulk_import).performClick()
        Browse.runUntil("the Days tab's offline panel") { main.findViewById<View>(R.id.fail_main)?.isShown == true }
        network(true)
        main.findViewById<View>(R.id.buttonRetry).performClick()
        Browse.list(main, R.id.recyclerViewDays)
        AppConstants.serverTimeOffset = -1000L
        main.findViewById<View>(R.id.cl_make_your_own).performClick()
        Browse.templates(main)
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.network_error).visibility)
    }

    @Test
    fun createTabsTryAgainLoadsOnceTheNetworkIsBack() {
        network(false)
        val main = Browse.next(Browse.splash(), MainActivity::class.java)
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val panel = { home.requireView().findViewById<View>(R.id.network_error) }
        Browse.runUntil("the offline panel") { home.view != null && panel().isShown }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the main screen's own first loads are over
        // The network is back before its broadcast comes.
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        home.requireView().findViewById<View>(R.id.buttonRetry).performClick()
        Browse.templates(main)
        assertEquals(View.GONE, panel().visibility)
    }
}
