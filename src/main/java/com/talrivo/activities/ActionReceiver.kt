/*
 * Turns broadcast actions into work on the owning MainActivity: posting delayed runnables,
 * refreshing billing, counting favourite clicks, reloading language-dependent labels and showing a
 * restore snackbar. GlobalLayoutHandler registers it for the same seven actions it checks, and
 * MainActivity unregisters it in onDestroy. Each action is compared with intent.action separately,
 * so one intent matches at most one branch.
 */
package com.talrivo.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import app.base.HomeFragment as CreateFragment
import com.talrivo.fragments.DaysFragment
import app.base.MainTabsFragment as SaveFavFragment
import com.talrivo.views.CustomViewPager
import androidx.activity.ActivityActionRunnable
import app.tasks4.MultiTaskRunnable
import app.tasks4.TaskRunnable
import app.asset.AppConstants
import app.asset.UiHelpers.CommonUtils

// ─── MainActivity Broadcast Receiver ─────────────────────────────────────────
// Handles the app-wide actions that MainActivity registers for.
// ─────────────────────────────────────────────────────────────────────────────
@Suppress("DEPRECATION")
class ActionReceiver(private val activity: MainActivity) : BroadcastReceiver() {

    /**
     * Registered without a scheduler handler, so this runs on the main thread and every Handler()
     * created here posts to the main looper.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == "ACTION_OPEN_SAVED") {
            Handler().postDelayed(TaskRunnable(2, activity), 10)
        }
        if (intent != null && intent.action == "ACTION_OPEN_REMINDER")
            // This if starts the else-if chain that also covers purchase updates and favourite
            // clicks; the delay is 500 ms when AppConstants.useLongDelay is set and 10 ms
            // otherwise.
            Handler().postDelayed(ActivityActionRunnable(2, activity), if (AppConstants.useLongDelay) 500L else 10L)

        else if (intent != null && intent.action == AppConstants.PURCHASE_UPDATED) activity.refreshBillingState(true)
        else if (intent != null && intent.action == AppConstants.ACTION_FAVOURITE_CLICK) {
            try {
                // The counter is raised before it is read back, so the snackbar shows only while
                // the new count is below 2: a stored 0 becomes 1 and the message appears, the next
                // click makes 2 and it stays hidden. Duration 0 is Snackbar.LENGTH_LONG.
                activity.storeUserData.setInt(activity.storeUserData.getInt("FAV_CLICK") + 1, "FAV_CLICK")
                if (activity.storeUserData.getInt("FAV_CLICK") < 2) Snackbar.make(
                    activity.findViewById<CustomViewPager>(R.id.viewPagerMain), MyApplication.instance.context!!.getString(
                        R.string.favourite_added
                    ), 0
                ).show()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // From here on the intent is required: a null intent throws NullPointerException at this
        // line, after the earlier branches have been skipped.
        val receivedIntent = intent!!
        // The labels, including the no-internet snackbar if one exists, are re-read from
        // MyApplication.instance.context before the tab shown by the pager is reselected.
        if (receivedIntent.getAction() != null && receivedIntent.getAction() == AppConstants.ACTION_LANGUAGE_CHANGED) {
            val title = activity.findViewById<AppCompatTextView>(R.id.txtToolbarTitle)
            androidx.activity.e.a(MyApplication.instance.context, R.string.app_name, title)
            activity.findViewById<TextView>(R.id.txtCreate).setText(
                MyApplication.instance.context!!.getString(R.string.create)
            )
            activity.findViewById<TextView>(R.id.txtSaved).setText(
                MyApplication.instance.context!!.getString(R.string.saved)
            )
            activity.findViewById<TextView>(R.id.txtDays).setText(
                MyApplication.instance.context!!.getString(R.string.days)
            )
            if (activity.snackbar != null) {
                activity.snackbar!!.setText(MyApplication.instance.context!!.getText(R.string.no_internet))
                val action: TextView = activity.snackbar!!.view.findViewById<View>(R.id.snackbar_action) as Button
                action.setText(MyApplication.instance.context!!.getText(R.string.got_it))
            }
            // The pager's page index, not currentTabPosition, decides which tab is reselected;
            // selectTab then stores that index in currentTabPosition, which the checks below
            // compare against.
            when (activity.findViewById<CustomViewPager>(R.id.viewPagerMain).getCurrentItem()) {
                0 -> {
                    activity.selectTab(0)
                    // selectTab(0) has just stored 0, so this test passes and the Days fragment
                    // reloads its texts.
                    if (activity.currentTabPosition == 0) {
                        val daysFragment: DaysFragment =
                            activity.getBottomPagerAdapter().fragments[0] as DaysFragment
                        daysFragment.updateLanguage()
                    }
                }

                1 -> {
                    activity.selectTab(1)
                    // Passes when AppConstants.TAB_CREATE equals the 1 just stored by selectTab;
                    // the fragment list must hold a CreateFragment at that index, or the cast
                    // throws ClassCastException.
                    if (activity.currentTabPosition == AppConstants.TAB_CREATE) {
                        val createFragment: CreateFragment =
                            activity.getBottomPagerAdapter().fragments[AppConstants.TAB_CREATE] as CreateFragment
                        createFragment.updateLanguage()
                    }
                }

                2 -> {
                    activity.selectTab(2)
                    if (activity.currentTabPosition == AppConstants.TAB_SAVED) {
                        val saveFavFragment: SaveFavFragment =
                            activity.getBottomPagerAdapter().fragments[AppConstants.TAB_SAVED] as SaveFavFragment
                        saveFavFragment.updateLanguage()
                    }
                }
            }
        }
        if (receivedIntent.getAction() == AppConstants.ACTION_RESTORE_SUCCESS) {
            val layout = activity.findViewById<ConstraintLayout>(R.id.layoutMain)
            val message = MyApplication.instance.context!!.getString(R.string.restore_purchase_success)
            CommonUtils.showSnackbar(layout, message)
        }
        if (receivedIntent.getAction() == AppConstants.ACTION_DELAYED_TASK) {
            Handler().postDelayed(MultiTaskRunnable(3, activity), 480)
        }
    }
}
