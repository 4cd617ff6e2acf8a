/*
 * Dispatches on h like the sibling runnable, casting t to the type each case needs, with a
 * mismatch throwing ClassCastException. Case 0 is what i_2 passes to its back dispatcher. Other
 * cases cover the rewarded-ad fallback, the unsaved-changes prompt, applying stored sticker flips,
 * and resetting scroll and app bar state after an overlay fades. The final branch reloads the
 * gallery and behaves exactly like the last branch of b_2.
 */
package androidx.activity

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.UiHelpers
import app.editing.gestures.StickerView
import app.view.text.StickerTextView
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.MainActivity
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.FavouriteFragment
import com.talrivo.fragments.TemplatesFragment
import app.editing.listeners.t_2
import app.editing.listeners.u_2
import app.editing.listeners.v_2
import gallery.ui.GalleryFragment as GalleryPageFragment
import kotlin.jvm.internal.Ref
import androidx.core.view.ViewCompat

/**
 * [Runnable] whose action is chosen by [h]; [t] is the object the action works on.
 */
class h(
    @JvmField val h: Int, @JvmField val t: Any
) : Runnable {
    override fun run() {
        // Any h outside 0 to 7 reaches the else branch and must carry a GalleryPageFragment.
        when (h) {
            0 -> {
                // i_2 builds its OnBackPressedDispatcher with h(0, this), so this call lands on
                // that dialog's onBackPressed.
                run {
                    (t as android.app.Dialog).onBackPressed()
                }
            }
            1 -> {
                run {
                    t as DaysDetailActivity
                    // Unlike the matching case in b_2, an AD_STATUS other than 1 or 2 does nothing
                    // here; no snackbar is shown.
                    if (t.getPrefs()
                            .getInt(AppConstants.AD_STATUS) == 1 || t.getPrefs().getInt(AppConstants.AD_STATUS) == 2
                    ) {
                        if (!MyApplication.instance.getInstance2().admobUtils.rewardedReady) {
                            MyApplication.instance.getInstance2().admobUtils.rewardedListener = null
                            MyApplication.instance.getInstance2().admobUtils.loadRewarded()
                            // The null chain guards dismiss. A missing manager, a missing dialog,
                            // or a hidden dialog skips it.
                            if (t.dataManager != null && t.dataManager!!.dialog != null && t.dataManager!!.dialog!!
                                    .isShowing
                            ) {
                                t.dataManager!!.dismiss()
                            }

                            // The snackbar is anchored to the activity toolbar, and its text comes
                            // from the activity rather than the application context.
                            UiHelpers.CommonUtils.showSnackbar(
                                t.findViewById<Toolbar>(R.id.mycustomToolbar),
                                    t.getString(
                                        R.string.failed_to_load_ad
                                    ))
                        }
                    }
                }
            }
            2 -> {
                run {
                    t as MainActivity
                    t.backPressedOnce = false

                }
            }
            3 -> {
                run {
                    t as EditActivity
                    // With unsaved changes the user gets a dialog. Otherwise the screen goes back
                    // immediately, after possibly deleting the output file.
                    if (AppConstants.hasUnsavedChanges) {
                        val title = MyApplication.instance.getInstance2().appContext!!
                            .getString(R.string.unsaved_post)
                        val message = MyApplication.instance.getInstance2().appContext!!
                            .getString(R.string.unsaved_msg)
                        // When fromMyProject is true the buttons read discard_changes and
                        // save_changes. When it is false they read discard_cap and save_post.
                        val discardText = MyApplication.instance.getInstance2().appContext!!
                            .getString(if (t.fromMyProject) R.string.discard_changes else R.string.discard_cap)
                        val saveText = MyApplication.instance.getInstance2().appContext!!
                            .getString(if (!t.fromMyProject) R.string.save_post else R.string.save_changes)
                        val cancelText = MyApplication.instance.getInstance2().appContext!!
                            .getString(R.string.label_cancel)
                        // The same fromMyProject flag is also passed as the last argument, and
                        // each of the three listener objects is built from the activity with 1.
                        t.showAlertDialog(
                            title, message, saveText, discardText, cancelText,
                            t_2(t, 1), u_2(t, 1), v_2(t, 1), null, null, t.fromMyProject
                        )
                    } else {
                        // The output file is deleted only when the edit did not come from a saved
                        // project. outputFile2 must be non-null here, or !! throws.
                        if (!t.fromMyProject) {
                            FileUtils.deleteRecursivelyOptionally(t.outputFile2!!, true)
                        }
                        t.handleBack()
                    }
                }
            }
            4 -> {
                // t is a Kotlin Ref.ObjectRef, the box for a captured mutable local, so element is
                // re-read and cast to StickerView on each access.
                val selectedView = t as Ref.ObjectRef<*>
                // For example, flipX 1 and flipY 0 leads to flipBitmap(true, false). When neither
                // flag is 1, nothing is flipped.
                if ((selectedView.element as StickerView).flipX == 1 || (selectedView.element as StickerView).flipY == 1) {
                    (selectedView.element as StickerView).flipBitmap(
                        (selectedView.element as StickerView).flipX == 1, (selectedView.element as StickerView).flipY == 1
                    )
                }
            }
            5 -> run {
                (t as StickerTextView).refresh()

            }
            6 -> {
                run {
                    t as FavouriteFragment

                    (t.requireActivity() as MainActivity).fadeOutOverlay()
                    // This resets the list to its top, flattens the toolbar, and expands the app
                    // bar with no animation, since the second argument of setExpanded is false.
                    t.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
                        .scrollToPosition(0)
                    val toolbar = (t.requireActivity() as MainActivity).findViewById<Toolbar>(R.id.toolbar)
                    ViewCompat.setElevation(toolbar, 0F)
                    (t.requireActivity() as MainActivity).findViewById<AppBarLayout>(R.id.appBarLayout)
                        .setExpanded(true, false)

                }
            }
            7 -> {
                run {
                    t as TemplatesFragment
                    // Without a parent activity the case does nothing. Otherwise the tags list at
                    // the end is shown only when pageIndex is 0 and hidden on every other page.
                    if (t.parentActivity != null) {
                        (t.requireView()
                            .findViewById<View>(R.id.imageViewprogress) as AppCompatImageView).visibility = View.GONE
                        (t.parentActivity as MainActivity).fadeOutOverlay()
                        t.requireView().findViewById<RecyclerView>(R.id.recyclerViewTemplates)
                            .scrollToPosition(0)
                        val appBarLayout =
                            (t.parentActivity as MainActivity).findViewById<AppBarLayout>(R.id.appBarLayout)
                        // Elevation is cleared on the app bar here, whereas case 6 clears it on
                        // the toolbar.
                        ViewCompat.setElevation(appBarLayout, 0F)
                        (t.parentActivity as MainActivity).findViewById<AppBarLayout>(R.id.appBarLayout)
                            .setExpanded(true, false)
                        // The banner is hidden only when the offline overlay is visible and the
                        // activity's layout actually contains the banner.
                        if ((t.requireView()
                                .findViewById<View>(R.id.MainOverlayView) as LinearLayout).visibility == View.VISIBLE
                        ) {
                            if ((t.parentActivity!! as MainActivity).findViewById<View?>(
                                    R.id.snackBarNoInternet
                                ) != null
                            ) {
                                (t.parentActivity!! as MainActivity).findViewById<View>(
                                    R.id.snackBarNoInternet
                                ).visibility = View.GONE
                            }
                        }
                        (t.parentActivity as MainActivity).findViewById<RecyclerView>(R.id.recyclerViewTagsList).visibility =
                            if (t.pageIndex == 0) View.VISIBLE else View.GONE
                    }
                }
            }
            else -> {
                run {
                    t as GalleryPageFragment
                    e.a(
                        MyApplication.instance.getInstance2().appContext,
                        R.string.tip_enter_searchtext,
                        t.requireView()
                            .findViewById<View>(R.id.searchTextView) as AppCompatTextView
                    )
                    t.loadMode = 1
                    // This queues a reload about 7 seconds out. Repeated runs each add their own
                    // pending post.
                    t.handler.postDelayed(t.reloadRunnable, 7000L)
                }
            }
        }
    }
}
