/*
 * Runs one deferred UI step chosen by the action code, casting target to the screen that code
 * expects. Code 0 reveals an image view on an ImageActivity, 1 loads the next page of a
 * StickersActivity list, and 2 settles rotation on an edit photo task's view. Code 3 resets a
 * ReminderFragment's list and app bar, and any other code refreshes a TemplatesFragment. The
 * caller must pair each code with the right target type, because a mismatch throws
 * ClassCastException when run() casts.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.R
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.ReminderFragment
import com.talrivo.fragments.TemplatesFragment
import app.asset.AppConstants
import app.asset.ShowViewOnStartListener

/**
 * Any action code other than 0 to 3 falls to the TemplatesFragment branch, so an unknown code
 * still needs that target type.
 */
class DeferredActionRunnable(val action: Int, val target:Any) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                var self = target as ImageActivity
                val context: Context = self.getActivity()
                val imageView: View = self.findViewById<AppCompatImageView>(R.id.imageViewWhatsApp)
                // Only a gone or invisible view is animated, so a view that is already visible is
                // left alone and the slide is not replayed.
                if (imageView.visibility == View.GONE || imageView.visibility == View.INVISIBLE) {
                    imageView.isEnabled = true
                    imageView.isClickable = true
                    imageView.isFocusable = true
                    val bottomUp: Animation = AnimationUtils.loadAnimation(context, R.anim.bottom_up)
                    bottomUp.setAnimationListener(ShowViewOnStartListener(imageView))
                    imageView.startAnimation(bottomUp)
                }
            }
            1 -> {
                var self2 = target as StickersActivity
                // Paging runs only when some items exist and fewer are loaded than resultCount
                // reports; for example, 20 of 45 proceeds, and 45 of 45 stops.
                if (self2.stickers.size > 0) {
                    if (self2.stickers.size < self2.resultCount) {
                        var hasLoader: Boolean = false
                        var i: Int = 0
                        var index: Int = -1
                        val len: Int = self2.stickers.size
                        // The scan keeps the last loader row it meets, so with loaders at 3 and 19
                        // only index 19 is removed.
                        while (i < len) {
                            if (self2.stickers.get(i).viewType == AppConstants.LOADER_VIEW_TYPE) {
                                hasLoader = true
                                index = i
                            }
                            i++
                        }
                        if (hasLoader && index != -1) {
                            self2.stickers.removeAt(index)
                            self2.searchAdapter!!.notifyItemRangeRemoved(index, 1)
                        }
                        // A fresh loader row is appended before the next page is fetched; with 19
                        // real items it lands at index 19, and pageNumber goes from 2 to 3, for
                        // example.
                        if (self2.hasMore) {
                            val context: Context = self2.getActivity()
                            var isConnected: Boolean = false
                            // A connectivity lookup that throws leaves isConnected false, so no
                            // loader row is added and no page is requested.
                            try {
                                val conMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                isConnected = (conMgr.activeNetworkInfo != null && conMgr.activeNetworkInfo!!.isConnected)
                            } catch (ignored: Exception) { }
                            if (isConnected) {
                                self2.stickers.add(AppConstants.defaultDataBean)
                                self2.searchAdapter!!.notifyItemRangeInserted((self2.stickers.size - 1), 1)
                                self2.pageNumber++
                                self2.fetchSearchPage()
                            }
                        }
                    }
                }
            }
            2 -> {
                var self3 = target as EditActivity.LoadPhotoTask
                // Without an updated mask view, the view is rotated first and its translation
                // clamped afterwards, so the clamp sees the rotated state.
                if (self3.targetView.updatedMaskView) self3.targetView.applyRotation() else {
                    self3.targetView.rotateToAngle()
                    self3.targetView.clampTranslation()
                }
            }
            3 -> {
                var self4 = target as ReminderFragment
                self4.requireView().findViewById<AppCompatImageView>(R.id.remindersMenu).setVisibility(View.GONE)
                (self4.requireActivity() as MainActivity).fadeOutOverlay()
                self4.requireView().findViewById<RecyclerView>(R.id.rvReminder).scrollToPosition(0)
                val toolbar = (self4.requireActivity() as MainActivity).findViewById<Toolbar>(R.id.tb)
                // The toolbar shadow is removed and the app bar is expanded with the animate flag
                // false, so it snaps open.
                ViewCompat.setElevation(toolbar, 0f)
                (self4.requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(
                    true,
                    false
                )
            }
            else -> {
                var self5 = target as TemplatesFragment
                // Paging restarts from the first page before the offline view is refreshed.
                self5.pageNumber = 1
                self5.updateOfflineView()
                (self5.hostActivity as MainActivity).supportActionBar?.setDisplayShowTitleEnabled(true)
            }
        }
    }
}
