/*
 * Dispatches on kind to one of four deferred actions and casts target to the type that kind
 * expects. The actions rebuild PremiumHomeScreen's template list, decide the splash screen's next
 * step, or scroll saved projects to the top. Any other kind re-enables a View. The splash step
 * checks connectivity, restores a stored paid template, starts the content and country requests
 * and observes the country result, or routes on at once when offline.
 */
package app.listeners

import com.talrivo.R
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.observers.DelegatingCallback
import com.talrivo.MyApplication
import com.talrivo.activities.PremiumHomeScreen
import com.talrivo.activities.SplashActivity
import com.talrivo.fragments.SavedProjectsFragment
import com.talrivo.pojos.TemplateItem
import com.google.gson.GsonBuilder

class ViewRunnable(
    val kind: Int,
    val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> run0(target as PremiumHomeScreen)
            1 -> run1(target as SplashActivity)
            2 -> run2(target as SavedProjectsFragment)
            else -> {
            (target as View).setEnabled(true)
            }
        }
    }

    private fun run0(premiumHomeScreen: PremiumHomeScreen) {
        premiumHomeScreen.setupTemplateList()
    }

    private fun run1(splashActivity: SplashActivity) {
        val context: Context = splashActivity.activity
        // Any exception while querying the connectivity service counts as offline, and so does
        // having no active network.
        val isConnected: Boolean = try {
            val manager = context.getSystemService("connectivity") as ConnectivityManager
            if (manager.activeNetworkInfo != null) {
                val networkInfo: NetworkInfo = manager.activeNetworkInfo!!
                networkInfo.isConnected
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
        if (isConnected) {
            // A stored paid value is parsed with a lenient Gson into TemplateItem, and it becomes
            // the app's pendingTemplate only when its status is true. A parse failure propagates
            // out of run.
            if (splashActivity.storeUserData.getString("paid") != null) {
                val paid: String = splashActivity.storeUserData.getString("paid")!!
                if (paid.length > 0) {
                    val json = splashActivity.storeUserData.getString("paid")
                    val builder = GsonBuilder()
                    builder.enableComplexMapKeySerialization()
                    builder.serializeNulls()
                    builder.disableHtmlEscaping()
                    builder.setPrettyPrinting()
                    builder.serializeSpecialFloatingPointValues()
                    builder.setLenient()
                    val data: TemplateItem =
                        builder.create().fromJson(json, TemplateItem::class.java) as TemplateItem
                    if (data.status) {
                        MyApplication.instance.pendingTemplate = data
                    }
                }
            }
            splashActivity.homeViewModel.getPaidContent()
            splashActivity.countryViewModel.getCountryDetails()
            // Setting countryDetails to null before observing means the observer, which receives
            // the current value on attach, starts from null rather than an earlier result.
            splashActivity.countryViewModel.countryDetails.setValue(null)
            splashActivity.countryViewModel.countryDetails.observe(
                splashActivity,
                DelegatingCallback(splashActivity)
            )
        } else {
            // When offline, the splash is marked ready and moves on without requesting any remote
            // data.
            splashActivity.isReady = true
            splashActivity.routeToNextScreen()
        }
    }

    private fun run2(savedProjectsFragment: SavedProjectsFragment) {
        (savedProjectsFragment.findCachedViewById(R.id.recyclerView_saved) as RecyclerView).scrollToPosition(
            0
        )
    }
}
