/*
 * Serves item clicks for three screens from one listener, chosen by kind. Kind 0 opens the feature
 * detail for the tapped item. Kind 1 handles search results: it drops a stale local template,
 * opens the editor when the template is downloaded, and otherwise routes to a purchase screen, an
 * unlock dialog or a download, depending on network, setup and the item's flags. Any other kind
 * handles a sticker grid: it downloads unlocked stickers and sends locked ones to a purchase
 * screen. Both list branches ignore rapid repeat taps, and connectivity comes from
 * isNetworkConnected.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.MediaUrls as StickersPreviewActivity
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.editing.EditActivity
import app.base.StickersFragment
import java.io.File

/**
 * kind selects the cast of target: 0 to MainActivity, 1 to SearchActivity, anything else to
 * StickersFragment; a target of another type throws ClassCastException.
 */
class ItemClickHandler(val kind: Int, val target: Any) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val a = target as MainActivity
                val context: Context = a.hostActivity()
                context.startActivity(
                    Intent(a.hostActivity(), FeatureDetailActivity::class.java)
                        .putExtra("tagName", a.featuredItems[position]!!.name)
                )
            }
            1 -> {
                val a = target as SearchActivity
                // Taps within 1000 ms of the last accepted one are ignored: with the last tap at
                // 5000, a tap at 5800 is dropped and one at 6000 is accepted.
                if (SystemClock.elapsedRealtime() - a.lastActionTime >= 1000) {
                    a.lastActionTime = SystemClock.elapsedRealtime()

                    // -1 is AdapterView.INVALID_POSITION; the time is already stored, so even a
                    // rejected position restarts the wait.
                    if (position == -1 || position >= a.stringsList.size) return

                    a.hostActivity()
                    // The position is stored on the item so later tasks, such as FavoriteTask
                    // below, can find its row.
                    a.stringsList[position].adapterPosition = position

                    val database = a.contentDatabase!!
                    // A missing row or a failed lookup gives an empty string, which skips the
                    // stale check.
                    val dateUpdatedInMillis: String = try {
                        database.getTemplate(a.stringsList[position].id.toString())?.updatedAt ?: ""
                    } catch (e: Exception) { e.printStackTrace(); "" }

                    // When the database time differs from the list's updated_at, the template file
                    // and its row are deleted before the download check below.
                    if (dateUpdatedInMillis.isNotEmpty() && dateUpdatedInMillis != a.stringsList[position].updated_at) {
                        FileUtils.deleteFile(File(FileUtils.templatesDirectory(a.hostActivity()), a.stringsList[position].name))
                        val contentDatabase = MyApplication.instance.contentDatabase!!
                        val tempName = a.stringsList[position].name.toString()
                        try {
                            contentDatabase.deleteTemplate(tempName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // A downloaded template opens the editor with an empty preview path; when its
                    // file is missing and the device is online, FavoriteTask is also started. The
                    // return skips the download path.
                    if (FileUtils.isTemplateDownloaded(a.hostActivity(), a.stringsList[position])) {
                        a.startActivity(
                            Intent(a.hostActivity(), EditActivity::class.java)
                                .putExtra("content_data", a.stringsList[position])
                                .putExtra("previewPath", "")
                        )
                        val file = FileUtils.templateFile(a.hostActivity(), a.stringsList[position].name)
                        if (file == null || !file.exists()) {
                            if (isNetworkConnected(a.hostActivity())) {
                                a.FavoriteTask(
                                    a.hostActivity(),
                                    a.stringsList[position].adapterPosition,
                                    a.stringsList[position],
                                    false,
                                    null
                                ).execute()
                            }
                        }
                        return
                    }

                    // Offline taps on templates that are not downloaded only show the no-internet
                    // dialog.
                    if (isNetworkConnected(a.hostActivity())) {
                        // Once setup is done, the paid and lock gates are skipped and the template
                        // is downloaded directly.
                        if (!MyApplication.instance.isSetupDone) {
                            // A paid item (paid == 1) opens SaleActivity while a sale is active,
                            // otherwise PlusActivity, both tagged "Search_".
                            if (a.stringsList[position].paid == 1) {
                                if (MyApplication.instance.isSaleActive) {
                                    val i = Intent(a.hostActivity(), SaleActivity::class.java)
                                    i.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Search_")
                                    a.hostActivity().startActivity(i)
                                } else {
                                    val i = Intent(a.hostActivity(), PlusActivity::class.java)
                                    i.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Search_")
                                    a.hostActivity().startActivity(i)
                                }
                            } else if (a.stringsList[position].lock == 1 &&
                                !a.storeUserData.isTemplateUnlocked(a.stringsList[position].id)
                            ) {
                                try {
                                    val builder = AlertDialog.Builder(a.hostActivity(), R.style.MyDialogTheme)
                                    val mLayoutView = a.hostActivity().layoutInflater.inflate(
                                        R.layout.progresslayout_loading_dialog_lyt, null
                                    )
                                    val mTitle = mLayoutView.findViewById<View>(R.id.loading_dialog_title) as AppCompatTextView
                                    mTitle.text = a.resources.getString(R.string.app_unlock_title)
                                    val mMsg = mLayoutView.findViewById<View>(R.id.loading_dialog_message) as AppCompatTextView
                                    mMsg.text = a.resources.getString(R.string.app_unlock_message)
                                    mLayoutView.findViewById<TextView>(R.id.action_btn_2).text =
                                        a.resources.getString(R.string.unlock_btn_lbl)
                                    mLayoutView.findViewById<TextView>(R.id.action_btn_1).text =
                                        a.resources.getString(R.string.close_alert_btn_txt)
                                    builder.setView(mLayoutView)
                                    val dialog = builder.create()
                                    dialog.show()
                                    // Set after show; from then on, only the two buttons close the
                                    // dialog.
                                    dialog.setCancelable(false)
                                    mLayoutView.findViewById<TextView>(R.id.action_btn_1).setOnClickListener { dialog.dismiss() }
                                    mLayoutView.findViewById<TextView>(R.id.action_btn_2).setOnClickListener {
                                        dialog.dismiss()
                                        // The dialog closes before showUnLockActivity runs for the
                                        // tapped position.
                                        a.showUnLockActivity(a.hostActivity(), position)
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // A free, unlocked item starts the download and shows the loading
                                // dialog.
                                a.DownloadTemplateTask(a.stringsList[position]).execute()
                                a.showLoadingDialog()
                            }
                        } else {
                            a.DownloadTemplateTask(a.stringsList[position]).execute()
                            a.showLoadingDialog()
                        }
                    } else {
                        a.showNoInternetDialog()
                    }
                }
            }
            else -> {
                val a = target as StickersFragment
                // Sticker taps use a 600 ms window, with the last accepted time kept in
                // AppConstants.serverTimeOffset, which every instance of this handler shares.
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    val stickerResult = a.stickerList[position]
                    stickerResult!!.adapterPosition = position
                    try {
                        var mIsLock = false
                        // A sticker counts as locked only when setup is not done and free == 0.
                        if (!MyApplication.instance.isSetupDone && stickerResult.free == 0) mIsLock = true
                        if (!MyApplication.instance.isSetupDone) stickerResult.paid
                        when {
                            !mIsLock -> {
                                // An unlocked sticker is downloaded into the stickers folder and
                                // store, then returned to the parent activity, which finishes.
                                if (a.parentActivity != null && isNetworkConnected(a.parentActivity!!)) {
                                    // isCategory is set to false before execute, so the task runs
                                    // with it in place.
                                    a.DownloadStickerTask(a.parentActivity!!, stickerResult).apply { isCategory = false }.execute()
                                } else {
                                    (a.parentActivity as StickersActivity).showNoInternetDialog()
                                }
                            }
                            // Locked stickers go to SaleActivity during a sale, otherwise to
                            // PlusActivity, tagged with the selected category's name plus "_".
                            MyApplication.instance.isSaleActive -> {
                                val i = Intent(a.parentActivity, SaleActivity::class.java)
                                i.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, a.selectedCategory!!.name + "_")
                                a.startActivity(i)
                            }
                            else -> {
                                val i = Intent(a.parentActivity, PlusActivity::class.java)
                                i.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, a.selectedCategory!!.name + "_")
                                a.startActivity(i)
                            }
                        }
                    } catch (e: Exception) { e.printStackTrace() }
                }
            }
        }
    }

    // True when an active network connection is reported; any failure counts as offline.
    private fun isNetworkConnected(context: Context): Boolean {
        return try {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetworkInfo is null when there is no default network, which counts as offline.
            if (manager.activeNetworkInfo != null) {
                manager.activeNetworkInfo!!.isConnected
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
