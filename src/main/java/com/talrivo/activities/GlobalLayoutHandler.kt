/*
 * Runs one-time start-up work on the first layout pass of MainActivity's root view, then
 * unregisters itself. It registers the activity's ActionReceiver for seven actions, stores a
 * default save directory, raises the launch counter and hands a UI task to runOnUiThread.
 */
package com.talrivo.activities

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.talrivo.MyApplication
import app.listeners.UiTaskRunnable
import app.asset.AppConstants
import app.asset.FileUtils

// ─── Global Layout Handler ────────────────────────────────────────────────────
// Attached to the root view's ViewTreeObserver on the first layout pass.
// Registers the broadcast receiver, stores the default save path and counts
// launches before removing itself as a listener.
// ─────────────────────────────────────────────────────────────────────────────
class GlobalLayoutHandler(
    private val rootView: View,
    private val viewTreeObserver: ViewTreeObserver,
    private val activity: MainActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Accepts a ConstraintLayout and delegates unchanged; the Unit parameter has a default and is
     * not read.
     */
    constructor(layout: ConstraintLayout, observer: ViewTreeObserver, mainActivity: MainActivity, unused: Unit = Unit) :
        this(layout as View, observer, mainActivity)

    override fun onGlobalLayout() {
        val filter = IntentFilter()
        filter.addAction("ACTION_OPEN_SAVED")
        filter.addAction("ACTION_OPEN_REMINDER")
        filter.addAction(AppConstants.PURCHASE_UPDATED)
        filter.addAction(AppConstants.ACTION_FAVOURITE_CLICK)
        filter.addAction(AppConstants.ACTION_RESTORE_SUCCESS)
        filter.addAction(AppConstants.ACTION_DELAYED_TASK)
        filter.addAction(AppConstants.ACTION_LANGUAGE_CHANGED)
        // Set before registering, so onDestroy knows to unregister. The filter lists the actions
        // ActionReceiver checks, and RECEIVER_NOT_EXPORTED keeps other apps from delivering them.
        activity.receiverRegistered = true
        activity.registerReceiver(
            activity.actionReceiver,
            filter,
            Context.RECEIVER_NOT_EXPORTED
        )
        MyApplication.instance
        // Default save location
        if (Build.VERSION.SDK_INT >= 30) {
            // From API 30 the path is rewritten on every run; below that it is set only when the
            // stored value is empty, and a null stored value throws at the !! check.
            activity.storeUserData.setString(
                AppConstants.KEY_SAVE_PATH, FileUtils.getMainDirectoryName(
                    activity.activity
                ).absolutePath
            )
        } else if (activity.storeUserData.getString(
                AppConstants.KEY_SAVE_PATH)!!.length == 0
        ) {
            activity.storeUserData.setString(
                AppConstants.KEY_SAVE_PATH, FileUtils.getMainDirectoryName(
                    activity.activity
                ).absolutePath
            )
        }
        // Count app launches.
        activity.storeUserData.setInt(activity.storeUserData.getInt(AppConstants.KEY_APP_OPEN_COUNT) + 1, AppConstants.KEY_APP_OPEN_COUNT)
        // After this the listener removes itself. A captured observer that is no longer alive
        // would throw IllegalStateException on removal, so the root view's current observer is
        // used instead.
        activity.runOnUiThread(UiTaskRunnable(1, activity))
        // Detach listener from the correct ViewTreeObserver.
        if (viewTreeObserver.isAlive()) viewTreeObserver.removeOnGlobalLayoutListener(this)
        else rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }
}
