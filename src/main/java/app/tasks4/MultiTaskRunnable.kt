/*
 * Bundles several unrelated UI actions into one Runnable: the ID given to the constructor picks a
 * branch in run(), and reference is cast to the object that branch works on. A mismatched ID and
 * reference pair fails with ClassCastException. The branches fade in a share image, check
 * connectivity before rerunning a sticker search, apply a pending translation to an edited photo,
 * and report inserted favorites to an adapter. Every other ID hides the keyboard and may schedule
 * a delayed follow-up task. Views are touched directly, so run() must execute on the main thread.
 */
package app.tasks4

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.editing.EditActivity
import app.base.ResourceDownloadFragment
import app.base.StickerCategoryFragment
import app.tasks5.DeferredTask
import editor.panel.PanelFragment
import java.util.Collections
import app.asset.ShowViewOnStartListener

class MultiTaskRunnable(@JvmField val ID: Int, @JvmField val reference: Any) : Runnable {

    override fun run() {
        when (ID) {
            2 -> {
                val imageActivity = reference as ImageActivity
                val context = imageActivity.getActivity()
                val vpPaper =
                    imageActivity.findCachedView(R.id.imageViewShare) as AppCompatImageView
                // Only a gone or invisible image is animated, and one that is already visible is
                // left alone. Posting this twice therefore does not restart the fade.
                if (vpPaper.visibility == View.GONE || vpPaper.visibility == View.INVISIBLE) {
                    // The image is made enabled, clickable and focusable before the animation
                    // starts, so it can receive input while it fades in.
                    vpPaper.isEnabled = true
                    vpPaper.isClickable = true
                    vpPaper.isFocusable = true
                    val fadeInAnimation: Animation
                    fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in2)
                    fadeInAnimation.setAnimationListener(ShowViewOnStartListener(vpPaper))
                    vpPaper.startAnimation(fadeInAnimation)
                }

            }

            3 -> {
                val mainActivity: BaseShareActivity = reference as MainActivity
                // The setup check runs only while the activity reports isActive.
                if (mainActivity.isActive) {
                    MyApplication.getInstance2().isSetupDone()
                }
            }
            4 -> {
                val stickersActivity = reference as StickersActivity
                val context = stickersActivity.getActivity()

                // The default is no connection. Any exception while querying ConnectivityManager,
                // such as one caused by a missing permission, also leaves this false, so the
                // offline layout is shown.
                var hasConnection = false
                try {
                    val cm = context
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (cm.activeNetworkInfo != null) {
                        val netInfo = cm.activeNetworkInfo
                        if (netInfo!!.isConnected) {
                            hasConnection = true
                        }
                    }
                } catch (e: Exception) {
                    hasConnection = false
                }
                if (hasConnection) {
                    // Paging is reset to the first page before a fresh search is loaded.
                    stickersActivity.pageNumber = 1

                    // The progress bar is optional in the layout and is shown only when it is
                    // found.
                    if ((stickersActivity.findViewCached(R.id.progress_bar) as ProgressBar?) != null)
                        (stickersActivity.findViewCached(R.id.progress_bar) as ProgressBar).visibility = View.VISIBLE

                    (stickersActivity.findViewCached(R.id.searchEditText) as AppCompatEditText).setSelection((stickersActivity.findViewCached(R.id.searchEditText) as AppCompatEditText).text!!.length)

                    // Unlike the progress bar, the no-connection layout is asserted non-null here
                    // and throws if it is absent.
                    stickersActivity.findViewCached(R.id.no_connection_layout)!!.visibility = View.GONE
                    // A search is reloaded only when the text is non-blank after trimming. For
                    // example, "  cats " loads "cats", while "   " loads nothing.
                    if((stickersActivity.findViewCached(R.id.searchEditText) as AppCompatEditText).text!!.trim().toString().length>0) {
                        stickersActivity.loadCachedSearch(
                            (stickersActivity.findViewCached(R.id.searchEditText) as AppCompatEditText).text!!.trim()
                                .toString().trim().toString()
                        )

                    }

                } else if (stickersActivity.findViewCached(R.id.no_connection_layout) != null) {
                    // On the offline path, myLayout2 is hidden when present and the empty-stickers
                    // placeholder is hidden. The no-connection layout is then shown last, so only
                    // the offline message remains.
                    if (((stickersActivity.getActivity() as StickersActivity).findViewCached(R.id.myLayout2) as ConstraintLayout?) != null) {
                        ((stickersActivity.getActivity() as StickersActivity)
                                .findViewCached(R.id.myLayout2) as ConstraintLayout).visibility =
                            View.GONE
                    }
                    (stickersActivity.findViewCached(R.id.emptyStickers) as LinearLayout).visibility =
                        View.GONE

                    stickersActivity.findViewCached(R.id.no_connection_layout)!!.visibility =
                        View.VISIBLE
                }
            }

            5 -> {
                val loadPhotoTask = reference as EditActivity.LoadPhotoTask
                // The pending translation is applied on top of the current matrix with
                // postTranslate. For example, translateX 20 and translateY -10 shift the image 20
                // px right and 10 px up.
                val x = loadPhotoTask.targetView.translateX
                val y = loadPhotoTask.targetView.translateY
                // tempScale is copied into baseScale before the matrix is updated.
                loadPhotoTask.targetView.baseScale=loadPhotoTask.targetView.tempScale
                loadPhotoTask.targetView.mMatrix.postTranslate(x, y)
                // mMatrix is changed in place, then assigned to imageMatrix so the view receives
                // the new transform.
                loadPhotoTask.targetView.imageMatrix = loadPhotoTask.targetView.mMatrix
            }

             6 -> {
                 val panelfrag = reference as PanelFragment
                 // Reports favoriteItems.size new items starting at position 0. For example, three
                 // favorites become positions 0 to 2 and the existing rows shift down.
                 // backgroundAdapter must already be set, or the !! throws.
                 panelfrag. backgroundAdapter!!.notifyItemRangeInserted(0, panelfrag.favoriteItems.size)
             }
            else -> {
                // Any ID other than 2 to 6 lands here, so reference must then be a
                // StickerCategoryFragment.
                val stickerCategoryFragment: ResourceDownloadFragment = reference as StickerCategoryFragment
                (stickerCategoryFragment.parentActivity as StickersActivity).hideKeyboard()
                // The delayed task is scheduled only when setup is not done and the activity's
                // layout contains adView.
                if (!MyApplication.getInstance2().isSetupDone()) {
                    if (((stickerCategoryFragment.parentActivity as StickersActivity).findViewCached(R.id.adView) as ConstraintLayout?) != null) {
                        // DeferredTask(5, fragment) is posted to the main looper to run 50 ms
                        // later instead of immediately.
                        Handler(Looper.getMainLooper()).postDelayed(
                            DeferredTask( 5,
                                stickerCategoryFragment
                            ), 50
                        )
                    }
                }
            }

        }
    }
}
