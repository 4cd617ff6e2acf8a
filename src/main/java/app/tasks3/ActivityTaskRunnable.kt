/*
 * Runs one of three screen actions on whichever activity it was posted with: kind 1 fades in the
 * image screen's next button, 2 returns the search screen to its top, and 4 goes straight to
 * save-template when no interstitial is ready. Any other kind does nothing. Each action reads its
 * views and state only when run, not when posted.
 */
package app.tasks3

import com.talrivo.R
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import ads.AdManager
import app.asset.ShowViewOnStartListener
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.MyApplication
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.editing.EditActivity
import androidx.core.view.ViewCompat

/**
 * The screens' actions of TaskRunnable (whose kind 0, Firebase Performance's start-up, is the
 * library's and stays out of the build). kind picks the action; target must be the type that kind
 * casts to, or run throws ClassCastException.
 */
class ActivityTaskRunnable(
    val kind: Int,
    val target: Any
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> run1(target as ImageActivity)
            2 -> run2(target as SearchActivity)
            4 -> run4(target as EditActivity)
        }
    }

    private fun run1(imageActivity: ImageActivity) {
        val activity: AppCompatActivity = imageActivity.activity
        val view: View = imageActivity.findViewById<AppCompatImageView>(R.id.imageEditNextBtn)
        // The button is only shown when it is hidden (GONE, or 4, which is View.INVISIBLE); a
        // visible button is left alone, so the fade never replays.
        if (view.getVisibility() == View.GONE || view.getVisibility() == 4) {
            // The button is enabled, clickable and focusable before the fade starts, with
            // ShowViewOnStartListener attached to that same view.
            view.setEnabled(true)
            view.setClickable(true)
            view.setFocusable(true)
            val animation: Animation = AnimationUtils.loadAnimation(
                activity,
                com.talrivo.R.anim.fade_in2
            )
            animation.setAnimationListener(ShowViewOnStartListener(view))
            view.startAnimation(animation)
        }
    }

    /**
     * Hides the scroll icon (8 is View.GONE) and jumps the list to item 0. The app bar's elevation
     * is then set to zero and the bar expanded without animation.
     */
    private fun run2(searchActivity: SearchActivity) {
        (searchActivity.findCachedViewById(R.id.ivScroll) as AppCompatImageView).setVisibility(8)
        (searchActivity.findCachedViewById(R.id.recyclerViewTemplates) as RecyclerView).scrollToPosition(0)
        val appBar = searchActivity.findCachedViewById(R.id.app_bar) as AppBarLayout
        ViewCompat.setElevation(appBar, 0.0F)
        (searchActivity.findCachedViewById(R.id.app_bar) as AppBarLayout).setExpanded(true, false)
    }

    private fun run4(editActivity: EditActivity) {
        // The !! throws NullPointerException if this screen has no ad manager.
        val adManager: AdManager = editActivity.adManager!!
        // When an interstitial is ready, nothing happens here. Otherwise the listener is cleared
        // and the loading dialog dismissed before save-template opens with resultPath.
        if (!adManager.interstitialReady) {
            MyApplication.instance.admobUtils.interstitialListener = null
            editActivity.dismissLoadingDialog()
            editActivity.openSaveTemplate(editActivity.resultPath)
        }
    }
}
