/*
 * Routes clicks from several screens through one listener. The kind passed to the constructor
 * picks a branch, and target must be the type that branch casts to: ImageActivity, SearchActivity,
 * PlusActivity, EditActivity, or a BottomSheetDialog for any other kind. Otherwise the cast throws
 * ClassCastException. The share and reset branches share a 600 ms throttle stored in
 * AppConstants.serverTimeOffset, which MenuClickListener2 also reads and writes, so a click
 * accepted by one listener briefly blocks the others.
 */
package app.listeners

import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.asset.AnimationHelper
import app.asset.AppConstants
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.editing.EditActivity
import com.talrivo.pojos.ElementType

class ActivityClickListener2 : View.OnClickListener {
    val kind: Int
    val target: Any

    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    override fun onClick(view: View) {
        when (kind) {
            KIND_SHARE -> {
                val activity = target as ImageActivity
                // A click counts only if at least 600 ms have passed since the last accepted one.
                // For example, a last stamp of 10,000 and a current time of 10,400 gives 400, so
                // the click is dropped, while 10,650 passes and becomes the new stamp.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    val image: AppCompatImageView =
                        activity.findViewById<AppCompatImageView>(R.id.imageViewFacebook)

                    // The path comes from the imageFiles entry at the pager's current page, so
                    // imageFiles must be ordered like the pager's pages.
                    val filesrc: String =
                        AppConstants.imageFiles.get(activity.findViewById<ViewPager>(R.id.imgViewpager).getCurrentItem()).file.absolutePath

                    (activity.AppShareTask(image, filesrc, false, true, false)).execute()
                }
            }

            KIND_CLOSE_SEARCH -> {
                val activity = target as SearchActivity
                val context = activity.getHostActivity()
                val view = activity.findViewById<AppCompatImageView>(R.id.imageViewSearchTagClose)
                // The keyboard is hidden on every close click, even when the box is already blank.
                val inputManager =
                    context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS
                )

                // Whitespace is trimmed before measuring, so a box holding only spaces counts as
                // empty and nothing below runs.
                val len: Int = activity.findViewById<AppCompatEditText>(R.id.search_box)
                    .getText().toString().trim().length
                if (len > 0) {
                    activity.findViewById<AppCompatEditText>(R.id.search_box).setText("")
                    activity.findViewById<AppCompatEditText>(R.id.search_box).requestFocus()
                    activity.findViewById<AppCompatImageView>(R.id.cancelIcon)
                        .setImageResource(R.drawable.search_icon)
                    // Clearing stringsList and notifying the adapter empties the visible result
                    // list.
                    activity.stringsList.clear()
                    activity.templateAdapter?.notifyDataSetChanged()

                    // The null check allows layouts that have no search_textlayout.
                    if (activity.findViewById<View?>(R.id.search_textlayout) != null)
                        activity.findViewById<View>(R.id.search_textlayout).visibility = View.GONE

                    activity.findViewById<AppCompatImageView>(R.id.imageViewSearchTagClose).visibility =
                        View.GONE
                    if (activity.findViewById<ConstraintLayout>(R.id.keyboardlayout)
                            .getVisibility() == View.VISIBLE
                    ) {
                        activity.findViewById<ConstraintLayout>(R.id.keyboardlayout).visibility =
                            View.GONE
                    }

                    // Any running refresh indicator is stopped and pull-to-refresh is switched off
                    // while the screen is back in its empty state.
                    activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                        .setRefreshing(false)
                    activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
                        .setEnabled(false)


                    val context2 = activity.getHostActivity()
                    val inputManager2 =
                        context2.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // After the reset, toggleSoftInput with SHOW_IMPLICIT flips the keyboard state
                    // again, following the hide done at the top of this branch.
                    inputManager2.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)

                    val view2 = activity.findViewById<RecyclerView>(R.id.recyclerViewTags)
                    AnimationHelper.animateShow(view2)
                }
            }

            KIND_PLUS -> {
                val activity = target as PlusActivity
                activity.launchInAppPurchase("prod.lifetime")
            }

            KIND_RESET -> {
                val activity = target as EditActivity

                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()

                    activity.clearSelection()
                    activity.hideElementPanel()
                    // After the editor clears its own selection, the shared selection state in
                    // AppConstants is reset to ElementType.NONE and index -1.
                    AppConstants.setSelectedElementType(ElementType.NONE)
                    AppConstants.selectedIndex = -1
                }
            }

            else -> {
                // Any kind other than 0 to 3 lands here and cancels a BottomSheetDialog target.
                val dialog = target as BottomSheetDialog
                dialog.cancel()
            }
        }
    }

    companion object {
        private const val KIND_SHARE = 0
        private const val KIND_PLUS = 1
        private const val KIND_CLOSE_SEARCH = 2
        private const val KIND_RESET = 3
    }
}
