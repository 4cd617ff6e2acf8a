/*
 * Wraps several follow-up actions as one Runnable: paging in DaysDetailActivity, loading an
 * interstitial, applying a photo's pending translation and scale, and toggling the sticker
 * screen's banner. Each branch casts the single payload and changes its views or lists directly,
 * so run must be called where touching those views is allowed.
 */
package app.tasks5

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2
import app.asset.AppConstants
import app.base.StickerCategoryFragment
import ads.AdManager
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.editing.EditActivity

/**
 * Runs one of several deferred actions chosen by deferredTaskId. The payload must be the type that
 * id casts to, or run throws ClassCastException. Any id outside 2 to 4 falls to the last branch.
 */
class DeferredTask(val deferredTaskId: Int, val deferredTaskPayload: Any) : Runnable {
    override fun run() {
        when (deferredTaskId) {
            2 -> {
                val daysInstance = (deferredTaskPayload as DaysDetailActivity)
                // Paging goes on only while the list is non-empty and still shorter than unusedB.
                // For example, with 10 entries, unusedB 30 and a loader at index 9, the loader is
                // removed and 9 entries remain. When connected, singleData is then appended at
                // index 9, and page goes up by one before refreshData.
                if (daysInstance.dataList.size > 0) {
                  if (daysInstance.dataList.size < daysInstance.unusedB) {
                      var insertPosition = -1
                      var loadingInsertPosition = daysInstance.dataList.size
                      // Finds only the first LOADER_VIEW_TYPE entry. insertPosition stays -1 when
                      // there is none, and then nothing is removed.
                      for (i in 0 until loadingInsertPosition) {
                          if (daysInstance.dataList.get(i)
                                  .viewType == AppConstants.LOADER_VIEW_TYPE
                          ) {
                              insertPosition = i
                              break
                          }
                      }
                      if (insertPosition != -1) {
                          daysInstance.dataList.removeAt(insertPosition)
                          daysInstance.adapter!!.notifyItemRemoved(insertPosition)
                      }
                      // initialized is read with !!, so a null value throws here.
                      if (daysInstance.initialized!!) {
                          daysInstance.prepareLoadMore()
                          var isConnected = false
                          // Any failure while querying connectivity is swallowed and treated as
                          // offline, so no loader is added and page is not advanced.
                          try {
                              val connectivityManager =
                                  daysInstance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                              isConnected =
                                  connectivityManager.getActiveNetworkInfo() != null && connectivityManager.activeNetworkInfo!!
                                      .isConnected
                          } catch (e: Exception) {
                          }
                          if (isConnected) {
                              // The end position is read again because the removal above may have
                              // shortened the list.
                              loadingInsertPosition = daysInstance.dataList.size
                              daysInstance.dataList.add(AppConstants.singleData)
                              daysInstance.adapter!!.notifyItemRangeInserted(
                                  loadingInsertPosition,
                                  1
                              )
                              ++daysInstance.page
                              daysInstance.refreshData()
                          }
                      }
                  }
                }

            }

            3 -> {
                val adInstance = deferredTaskPayload as AdManager
                adInstance.loadInterstitial()
            }

            4 -> {
                val mediaLoaderTask = deferredTaskPayload as EditActivity.LoadPhotoTask
                val loadperformed = mediaLoaderTask.targetView
                val translateX = loadperformed.translateX
                val translateY = mediaLoaderTask.targetView.translateY
                // The temporary scale becomes the base scale. The matrix is then translated in
                // place by the view's translateX and translateY and assigned back to imageMatrix,
                // so the view receives the changed matrix.
                loadperformed.baseScale = mediaLoaderTask.targetView.tempScale
                loadperformed.mMatrix.postTranslate(translateX, translateY)
                loadperformed.imageMatrix = loadperformed.mMatrix
            }

            else -> {
                // requireView throws IllegalStateException if the fragment has no view yet; the
                // banner is hidden on the first pager page and shown on any other.
                val fragmentInstance = deferredTaskPayload as StickerCategoryFragment
                (fragmentInstance.parentActivity as StickersActivity).findViewById<ConstraintLayout>(R.id.bannerad_layout_search).setVisibility(
                    if (fragmentInstance.requireView().findViewById<ViewPager2>(R.id.vpMainCategory).getCurrentItem() == 0) View.GONE else View.VISIBLE
                )
            }
        }
    }
}
