/*
 * Applies a filter entry to the selected mask or sticker element, or opens a purchase screen for
 * locked content. In mode 0 it runs ApplyFilterTask with only the view. Any other mode applies the
 * given filter from a file found on disk, and when no file is found and the device is online it
 * starts owner.downloader instead. The target is every child of owner.containerGroup whose id is
 * AppConstants.selectedIndex, and each ApplyFilterTask is built and executed on the spot.
 */
package editor.panel

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.MediaUrls
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import com.talrivo.MyApplication
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.pojos.Data

class FilterItemRunnable(val mode: Int, val owner: PanelFragment, val contentData: Data) :
    Runnable {

    override fun run() {
        // Paid content without a purchase opens the purchase screen instead of applying the filter
        val hiddenFree =
            mode != 0 && !MyApplication.getInstance().isSetupDone && contentData.free == 0
        // Mode 0 is never gated. In other modes content is locked only when setup is not done and
        // free is 0; for example free=0 before setup opens a screen, while free=1 goes on to
        // apply.
        if (hiddenFree) {
            // Both branches tag the launch with the same origin extra and differ only in the
            // target activity, chosen by whether a sale is active. owner.activity!! throws if the
            // fragment is detached.
            if (MyApplication.getInstance().isSaleActive) {
                val intent = Intent(owner.activity, SaleActivity::class.java)
                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Filter_")
                owner.activity!!.startActivity(intent)
            } else {
                val intent = Intent(owner.activity, PlusActivity::class.java)
                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Filter_")
                owner.activity!!.startActivity(intent)
            }

        } else {
            // Without a container there is nothing to filter, so this return also skips the
            // connectivity check.
            if (owner.containerGroup == null) {
                return
            }
            val context: Context? = owner.activity
            var isInternetConnected: Boolean
            // A detached fragment (null activity) or any exception from the connectivity lookup
            // counts as offline. Offline, a filter not yet saved on disk is not downloaded; a
            // detached fragment applies nothing.
            isInternetConnected = if (context != null) {
                try {
                    val cm =
                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Connected means an active network exists and reports isConnected. The check
                    // runs once per run, before the child loop.
                    cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                } catch (e: Exception) {
                    false
                }
            } else {
                false
            }
            if (context != null) {
                val containerGroup: ViewGroup = owner.containerGroup!!
                val count = containerGroup.childCount
                if (count > 0) {
                    // The loop does not break, so every child carrying the selected id is
                    // processed, not just the first.
                    for (i in 0 until count) {
                        val childView: View = containerGroup.getChildAt(i)
                        if (childView.id == AppConstants.selectedIndex) {
                            if (childView is MaskImageView) {
                                // In mode 0 the task is skipped only when filterId is -1 and the
                                // content id is -11 together. Any other combination runs the task.
                                if (mode == 0) {
                                    if (childView.filterId != -1 || contentData.id != -11) {
                                        owner.ApplyFilterTask(childView).execute()
                                    }
                                } else if (childView.filterId != contentData.id) {
                                    val savedFilterWeRootPath =
                                        FileUtils.findFilterFile(owner.parentActivity!!, contentData.name)
                                    if (savedFilterWeRootPath != null) {
                                        val id = contentData.id
                                        val name = contentData.name
                                        // The url is built and passed to the task even when the
                                        // file comes from disk.
                                        val url = MediaUrls.filterFileUrlPlain(contentData)
                                        val filterType = contentData.filtercategory_id
                                        owner.ApplyFilterTask(
                                            childView,
                                            id,
                                            name,
                                            url,
                                            filterType,
                                            savedFilterWeRootPath
                                        ).execute()
                                    } else if (isInternetConnected) {
                                        // Offline with no saved file, nothing happens, and a null
                                        // downloader also skips without error. This branch only
                                        // starts the download; it does not apply the filter.
                                        owner.downloader?.startDownload(contentData)
                                    }
                                }
                            } else if (childView is StickerView) {
                                if (mode == 0) {
                                    if (childView.filterId != -1 || contentData.id != -11) {
                                        owner.ApplyFilterTask(childView).execute()
                                    }
                                } else if (childView.filterId != contentData.id) {
                                    val savedFilterWeRootPath =
                                        FileUtils.findFilterFile(owner.parentActivity!!, contentData.name)
                                    if (savedFilterWeRootPath != null) {
                                        val id = contentData.id
                                        val name = contentData.name
                                        val url = MediaUrls.filterFileUrlPlain(contentData)
                                        val filterType = contentData.filtercategory_id
                                        owner.ApplyFilterTask(
                                            childView,
                                            id,
                                            name,
                                            url,
                                            filterType,
                                            savedFilterWeRootPath
                                        ).execute()
                                    } else if (isInternetConnected) {
                                        owner.downloader?.startDownload(contentData)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
