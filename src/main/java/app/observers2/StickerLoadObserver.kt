/*
 * Serves a sticker screen in two roles: observing Resource emissions for a sticker page, and
 * implementing c, which receives a p9.b_2 provider. onChanged hides the loading spinner on Success
 * or Failure. It passes page data and the total count to the activity and works out whether more
 * pages remain. On Failure with no stickers, it shows an empty-state panel whose texts depend on
 * connectivity. c registers a d_2 listener on the provided connector under the origin "clx",
 * falling back to "crash". If either registration succeeds, it hands the controller's collected
 * listeners to a new handler and stores that handler and a logger on both the listener and the
 * controller under a lock.
 */
package app.observers2

import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.google.android.play.core.appupdate.i_2
import com.google.android.play.core.assetpacks.v0_2
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.model.StickerItem

import java.util.concurrent.TimeUnit

import o6.g5_2

import api.Resource

/**
 * controller is cast to StickersActivity in onChanged and to c_2 in c, so each method requires
 * that object to be of its own type.
 */
class StickerLoadObserver(
    val controller: Any
) : Observer<Any?>, p9.a_2.a_3<n8.a_2> {

    @Override
    override fun onChanged(value: Any?) {
        val activity = controller as StickersActivity
        val templateResultCall = value as Resource<*>?

        if (templateResultCall is Resource.Success<*>) {
            // The spinner is hidden on both Success and Failure. The null check allows layouts
            // that lack it.
            if ((activity.findCachedViewById(R.id.imageView_loading_app_card) as ProgressBar?) != null) {
                (activity.findCachedViewById(R.id.imageView_loading_app_card) as ProgressBar).visibility =
                    View.GONE
            }

            if (templateResultCall.value != null) {
                // showResults runs before resultCount and hasMore are updated, so during that call
                // it still sees the values from the previous page.
                activity.showResults((templateResultCall.value as StickerItem).data)
                activity.resultCount = (templateResultCall.value as StickerItem).count
                // Reports more pages while loaded plus received is below resultCount. For example,
                // 20 + 20 < 60 gives true, and 40 + 20 >= 60 gives false. A first page is already
                // in stickers, so it is not counted twice.
                activity.hasMore =
                    !(activity.stickers.size + (if (activity.pageNumber == 1) 0 else (templateResultCall.value as StickerItem).data.size) >= activity.resultCount)
            } else {
                // A Success with a null value shows the no-connection layout only on page 1. A
                // later page arriving empty keeps the loaded stickers visible and changes nothing.
                if ((activity.findCachedViewById(R.id.no_connection_layout) as LinearLayout?) != null &&
                    activity.pageNumber == 1
                ) {
                    (activity.findCachedViewById(R.id.no_connection_layout) as LinearLayout).visibility =
                        View.VISIBLE

                    (activity.findCachedViewById(R.id.imageView_no_connection) as ImageView)
                        .setImageDrawable(activity.currentContext().getDrawable(R.drawable.svg_no_connection_new_avatar))

                    (activity.findCachedViewById(R.id.text_noConnection) as AppCompatTextView).text =
                        MyApplication.getInstance().context!!.getString(
                            2131886442
                        )

                    (activity.findCachedViewById(2131362983) as AppCompatTextView).text =
                        MyApplication.getInstance().context!!.getString(
                            R.string.app_refresh_text_new
                        )
                }
            }
        } else if (templateResultCall is Resource.Failure<*>) {
            if ((activity.findCachedViewById(R.id.imageView_loading_app_card) as ProgressBar?) != null) {
                (activity.findCachedViewById(R.id.imageView_loading_app_card) as ProgressBar).visibility =
                    View.GONE
            }

            // Every view change in this branch sits inside try. A failed cast or a null view
            // prints the stack trace and leaves the rest of the panel as it was.
            try {
                if (activity.stickers.size == 0) {
                    if (activity.findCachedViewById(2131362651) != null) {
                        // The snackbar is reached through currentContext() cast to
                        // StickersActivity, so that method must return a StickersActivity here.
                        if (((activity.currentContext() as StickersActivity)
                                .findCachedViewById(R.id.snackBarNoInternet) as ConstraintLayout?) != null
                        ) {
                            ((activity.currentContext() as StickersActivity)
                                .findCachedViewById(R.id.snackBarNoInternet) as ConstraintLayout).visibility =
                                View.GONE
                        }

                        activity.findCachedViewById(2131362651)!!.visibility =
                            View.VISIBLE

                        val context = activity.currentContext()
                        // Any exception while reading the connectivity service counts as offline.
                        val is_network = try {
                            context.getSystemService(Context.CONNECTIVITY_SERVICE)
                                .let { it as ConnectivityManager }
                                .let {
                                    it.activeNetworkInfo != null && it.activeNetworkInfo!!.isConnected
                                }
                        } catch (e: Exception) {
                            false
                        }

                        // When offline, the title, hint and retry texts are all set. When online,
                        // only the title and retry text are set, so text_tryAgain keeps whatever
                        // it showed before.
                        if (!is_network) {
                            (activity.findCachedViewById(R.id.text_noImage) as AppCompatTextView).text =
                                MyApplication.getInstance().context!!
                                    .getString(R.string.app_nwt_working)

                            (activity.findCachedViewById(R.id.text_tryAgain) as AppCompatTextView).text =
                                MyApplication.getInstance().context!!.getString(
                                    R.string.app_either_NIC_or_S_off_text
                                )

                            (activity.findCachedViewById(R.id.buttonRetry) as AppCompatTextView).text =
                                MyApplication.getInstance().context!!
                                    .getString(R.string.app_btn_try_again)
                        } else {
                            (activity.findCachedViewById(R.id.text_noImage) as AppCompatTextView).text =
                                MyApplication.getInstance().context!!
                                    .getString(R.string.app_sticker_not_found_text)

                            (activity.findCachedViewById(R.id.buttonRetry) as AppCompatTextView).text =
                                MyApplication.getInstance().context!!
                                    .getString(R.string.app_btn_try_again)
                        }
                    }
                } else {
                    // When stickers are already on screen, a failure only hides that panel.
                    if (activity.findCachedViewById(2131362651) != null) {
                        activity.findCachedViewById(2131362651)!!.visibility =
                            View.GONE
                    }
                }
            } catch (ee: java.lang.Exception) {
                ee.printStackTrace()
            }
        } else if (templateResultCall is Resource.Loading<*>) {
            // nothing to show while loading
        }
    }

    @Override
    override fun c(provider: p9.b_2<n8.a_2>) {
        val proxy = controller as c_2
        val logger = v0_2.x
        logger.m("AnalyticsConnector now available.")
        // The object from provider.get() is used directly for registration and also passed to g5_2
        // with 2; that result later feeds s8.c_2.
        val connector = provider.get() as n8.a_2
        val connectorWrapper = g5_2(2, connector)
        val connectorListener = d_2()
        // The "clx" origin is tried first. A null result counts as failure and leads to a second
        // attempt under "crash" with the same d_2 listener.
        val registration = connector.b("clx", connectorListener)
        var fallbackRegistration: n8.b_2? = null
        if (registration == null) {
            // This debug message is printed only when the FirebaseCrashlytics tag is loggable at
            // DEBUG level.
            if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                Log.d(
                    "FirebaseCrashlytics",
                    "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                    null
                )
            }
            fallbackRegistration = connector.b("crash", connectorListener)
            // The warning is logged only when the fallback origin succeeds after "clx" failed.
            if (fallbackRegistration != null) {
                Log.w(
                    "FirebaseCrashlytics",
                    "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                    null
                )
            }
        }
        // Success under either origin is enough to set up the handler and the logger.
        if (registration != null || fallbackRegistration != null) {

            logger.m("Registered Firebase Analytics listener.")
            val handler = i_2(11)
            val timedLogger = s8.c_2(connectorWrapper, TimeUnit.MILLISECONDS)
            // Holding proxy's lock makes the copy of proxy.c and the four field writes one step
            // for other code that synchronizes on proxy.
            synchronized(proxy) {
                // Each entry already in proxy.c is passed to handler.a before the handler is
                // stored on either object.
                for (analyticsListener in proxy.c as ArrayList<t8.a_2>) {
                    handler.a(analyticsListener)
                }
                // connectorListener and proxy receive the same handler and timedLogger instances,
                // so both share them afterwards.
                connectorListener.b = handler
                connectorListener.a = timedLogger
                proxy.b = handler
                proxy.a = timedLogger
            }
        } else {
            // This runs only when both the "clx" and "crash" registrations returned null.
            logger.v(
                "Could not register Firebase Analytics listener; a listener is already registered.",
                null
            )
        }
    }
}
