/*
 * Dispatches on kind to one of seven deferred actions and casts target to the type each kind
 * expects; any kind above 5 is treated as a TemplatesFragment. The longest action, run0, fills in
 * an h instance. It stores the context and package name, builds its config and rate values,
 * chooses a log source name and registers a weak reference with the app state. It then assembles
 * the app info from the app id, package and version name, and finally drains its pending queue.
 * The other actions animate an image view in, reset the search screen's scroll, load or skip
 * interstitials, call applyBitmap on a mask view, and refresh templates.
 */
package app.tasks3

import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.q_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import ads.AdManager
import app.asset.ShowViewOnStartListener
import app.editing.gestures.MaskImageView
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.perf.config.ConfigurationConstants.LogSourceName
import com.talrivo.MyApplication
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.TemplatesFragment
import app.tasks3.h
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import androidx.core.view.ViewCompat

class TaskRunnable(
    val kind: Int,
    val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> run0(target as h)
            1 -> run1(target as ImageActivity)
            2 -> run2(target as SearchActivity)
            3 -> run3(target as AdManager)
            4 -> run4(target as EditActivity)
            5 -> run5(target as MaskImageView)
            else -> run6(target as TemplatesFragment)
        }
    }

    private fun run0(manager: h) {
        val app: j8.d_2 = manager.v
        app.a()
        val appContext: Context = app.a
        manager.B = appContext
        manager.G = appContext.packageName
        manager.C = z9.a_2.e()
        val context: Context = manager.B
        val unit: TimeUnit = TimeUnit.MINUTES
        val rate = ia.g_2(100L, 1L, unit)
        manager.D = ha.c_2(context, rate)
        manager.E = y9.a_2.a()
        val provider: p9.b_2<t3.f_2> = manager.y
        val config: z9.a_2 = manager.C
        // LogSourceName.a is created lazily under the class lock, so concurrent callers share one
        // instance.
        val logSourceName: LogSourceName = synchronized(LogSourceName::class.java) {
            if (LogSourceName.a == null) {
                LogSourceName.a = LogSourceName()
            }
            LogSourceName.a
        }
        val logSource: String
        // When x9.a_2.a is true, the name is FIREPERF. Otherwise the remote fpr_log_source number
        // (default -1) is looked up in LogSourceName.b. A non-null name found there is stored with
        // config.c and used; any miss falls back to the cached value from config.d, or to
        // FIREPERF. For example, a remote -1 that is not a key gives the cached name if one
        // exists.
        if (x9.a_2.a) {
            logSource = "FIREPERF"
        } else {
            val longValue: Long = config.a.getRemoteConfigValueOrDefault("fpr_log_source", -1L)
            val sources: Map<Long, String> = LogSourceName.b
            if (sources.containsKey(longValue)) {
                val name: String? = sources[longValue]
                if (name != null) {
                    config.c.e("com.google.firebase.perf.LogSourceName", name)
                    logSource = name
                } else {
                    val cached: ia.e<String> = config.d(logSourceName)
                    logSource = if (cached.b()) cached.a() else "FIREPERF"
                }
            } else {
                val cached: ia.e<String> = config.d(logSourceName)
                logSource = if (cached.b()) cached.a() else "FIREPERF"
            }
        }
        manager.z = ha.a_2(provider, logSource)
        val appState: y9.a_2 = manager.E
        val reference = WeakReference(h.K)
        // The add is synchronized on appState.x itself, so it does not interleave with other
        // threads using that collection.
        synchronized(appState.x) {
            appState.x.add(reference)
        }
        val builder = com.google.firebase.perf.v1.c_2.H()
        manager.F = builder
        val currentApp: j8.d_2 = manager.v
        currentApp.a()
        val appId: String = currentApp.c.b
        builder.o()
        com.google.firebase.perf.v1.c_2.w(builder.t, appId)
        val androidInfo = com.google.firebase.perf.v1.a_2.C()
        val packageName: String = manager.G
        androidInfo.o()
        com.google.firebase.perf.v1.a_2.w(androidInfo.t as com.google.firebase.perf.v1.a_2, packageName)
        androidInfo.o()
        com.google.firebase.perf.v1.a_2.x(androidInfo.t as com.google.firebase.perf.v1.a_2)
        val packageContext: Context = manager.B
        // A missing package or a null versionName leaves the version empty instead of failing.
        val versionName: String = try {
            packageContext.packageManager.getPackageInfo(packageContext.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        androidInfo.o()
        com.google.firebase.perf.v1.a_2.y(androidInfo.t as com.google.firebase.perf.v1.a_2, versionName)
        builder.o()
        com.google.firebase.perf.v1.c_2.A(builder.t, androidInfo.m() as com.google.firebase.perf.v1.a_2)
        // mark as initialized and dispatch everything queued before that
        manager.u.set(true)
        while (!manager.t.isEmpty()) {
            val pending: ha.b_2? = manager.t.poll()
            if (pending != null) {
                manager.A.execute(q_2(2, manager, pending))
            }
        }
    }

    private fun run1(imageActivity: ImageActivity) {
        val activity: AppCompatActivity = imageActivity.activity
        val view: View = imageActivity.findCachedViewById(2131362275) as AppCompatImageView
        // Acts only when visibility is GONE or 4. The view is made enabled, clickable and
        // focusable before its animation starts.
        if (view.getVisibility() == View.GONE || view.getVisibility() == 4) {
            view.setEnabled(true)
            view.setClickable(true)
            view.setFocusable(true)
            val animation: Animation = AnimationUtils.loadAnimation(
                activity,
                2130772005
            )
            animation.setAnimationListener(ShowViewOnStartListener(view))
            view.startAnimation(animation)
        }
    }

    private fun run2(searchActivity: SearchActivity) {
        (searchActivity.findCachedViewById(2131362326) as AppCompatImageView).setVisibility(8)
        (searchActivity.findCachedViewById(2131362746) as RecyclerView).scrollToPosition(0)
        // After the list jumps to position 0, the app bar is flattened and expanded without
        // animation.
        val appBar = searchActivity.findCachedViewById(2131361912) as AppBarLayout
        ViewCompat.setElevation(appBar, 0.0F)
        (searchActivity.findCachedViewById(2131361912) as AppBarLayout).setExpanded(true, false)
    }

    private fun run3(adManager: AdManager) {
        adManager.loadInterstitial()
    }

    private fun run4(editActivity: EditActivity) {
        // The AdManager is asserted non-null. With no interstitial ready, the listener is dropped,
        // the loading dialog is closed and the save screen is opened with resultPath. With one
        // ready, this method does nothing.
        val adManager: AdManager = editActivity.adManager!!
        if (!adManager.interstitialReady) {
            MyApplication.instance.getAdmobUtils().interstitialListener = null
            editActivity.dismissLoadingDialog()
            editActivity.openSaveTemplate(editActivity.resultPath)
        }
    }

    private fun run5(maskImageView: MaskImageView) {
        maskImageView.applyBitmap(null, true, true)
    }

    private fun run6(templatesFragment: TemplatesFragment) {
        // Paging restarts from 1 before the host MainActivity's view model is asked to refresh.
        // The cast throws if the host is not a MainActivity.
        templatesFragment.page = 1
        templatesFragment.updateOfflineView()
        (templatesFragment.hostActivity as MainActivity).homeViewModel.refreshTemplates(true)
    }
}
