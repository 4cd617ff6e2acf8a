/*
 * Runnable that performs one of several UI actions chosen by kind, casting target to the type that
 * kind expects, so a mismatched target throws ClassCastException when run. Kind 0 hides the
 * no-internet bar on ContentActivity and kind 2 finishes SearchActivity. Kind 3 closes the
 * hex-colour input in EditActivity and refreshes its text stickers, and kind 5 pages the sticker
 * list in StickersFragment. A kind outside 0 to 5 matches no branch and does nothing.
 */
package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import app.editing.gestures.MaskImageView
import app.base.StickersFragment
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.editing.EditActivity
import editor.panel.PanelFragment

/**
 * kind selects the branch in run; target is stored as given and is cast only when run executes.
 */
class DeferredAction(val kind: Int, target: Any?) : Runnable
{
    val target: Any?

    init {
        this.target = target
    }

    override fun run() {
        when (this.kind) {

            0 -> {
                val contentActivity = target as ContentActivity
                val snackBarNoInternet =
                    contentActivity.findCachedViewById(R.id.snackBarNoInternet) as ConstraintLayout
                snackBarNoInternet.visibility = View.GONE
            }

            1 -> {
                val mainActivity = target as MainActivity
                if (!mainActivity.getStoreUserData().getBoolean(AppConstants.IS_PREMIUM)) {
                    if (!MyApplication.AppAccessor.getInstance2().isPremiumUser()
                        && !MyApplication.AppAccessor.getInstance2().isAdFreeUser()) {
                    }
                }
            }

            2 -> { (target as SearchActivity).finish() }

            3 -> {
                val editActivity = target as EditActivity
                editActivity.binding.inputText.clearFocus()
                editActivity.binding.inputText.hint = editActivity.getString(R.string.hint_hex_color)
                editActivity.binding.inputText.setText("")
                editActivity.binding.inputText.clearFocus()
                editActivity.binding.inputContainer.visibility = View.GONE
                editActivity.binding.inputOverlay.visibility = View.GONE
                // Each child of the edit layer that has id STICKER_TEXT_ID and is a MaskImageView
                // is refreshed through updateStickerView with true; other children are left alone.
                val parentLayer: ViewGroup = editActivity.binding.editParentLayer
                val childCount = parentLayer.childCount
                for (i in 0 until childCount) {
                    val child = parentLayer.getChildAt(i)
                    if (child.id == AppConstants.STICKER_TEXT_ID && child is MaskImageView) {
                        editActivity.updateStickerView(child, true)
                    }
                }
            }

            4 -> {
                val task = target as PanelFragment.ApplyFilterTask
                (task.view as MaskImageView).translateX
                (task.view as MaskImageView).translateY
            }

            5 -> {
                val stickersFragment = target as StickersFragment
                var indexToRemove = -1
                var isLoadingCard = false
                if (stickersFragment.stickerList.size > 0) {
                    // Paging is attempted only while the list is non-empty and holds fewer items
                    // than the count the server reported (pendingCount).
                    if (stickersFragment.stickerList.size < stickersFragment.pendingCount) {
                        // The scan keeps the last item whose viewType equals GRID_SPAN_COUNT,
                        // which is treated as the loading card; with such items at 3 and 7, only
                        // index 7 is removed.
                        for (i in 0 until stickersFragment.stickerList.size) {
                            if (stickersFragment.stickerList[i].viewType == AppConstants.GRID_SPAN_COUNT) {
                                isLoadingCard = true
                                indexToRemove = i
                            }
                        }
                        // The old card is removed and reported to the adapter before any new one
                        // is appended, which keeps adapter positions in step with the list.
                        if (isLoadingCard && indexToRemove != -1) {
                            stickersFragment.stickerList.removeAt(indexToRemove)
                            stickersFragment.stickerAdapter!!.notifyItemRangeRemoved(indexToRemove,1)
                        }
                        // Without auto download, nothing is appended or requested, although an old
                        // loading card may already have been removed above.
                        if (stickersFragment.isAutoDownloadEnabled) {
                            var isNetworkAvailable = false
                            val context = stickersFragment.requireContext()
                            try {
                                // Connectivity comes from activeNetworkInfo; any exception leaves
                                // isNetworkAvailable false, so no request is made.
                                val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                isNetworkAvailable = (connMgr.activeNetworkInfo != null
                                        && connMgr.activeNetworkInfo!!.isConnected)
                            } catch (e: java.lang.Exception) {
                            }

                            if (isNetworkAvailable) {
                                // A loading card is appended at the end, and the page (retryLimit) is
                                // advanced before the request so the next page is the one fetched.
                                stickersFragment.stickerList.add(AppConstants.defaultDataBean)
                                // The insert is reported at size - 1, the index of the card just
                                // appended; for example, a list of 20 becomes 21 and position 20
                                // is announced.
                                stickersFragment.stickerAdapter!!.notifyItemRangeInserted(
                                    stickersFragment.stickerList.size - 1,1)
                                stickersFragment.retryLimit++
                                stickersFragment.requestStickers(false)
                            }
                        }
                    }
                }
            }

        }
    }
}
