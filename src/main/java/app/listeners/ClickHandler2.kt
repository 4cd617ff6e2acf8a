/*
 * Handles clicks for three cases, with `kind` choosing the case and `target` cast to match it.
 * Kind 0 on `ContentActivity` debounces the tap and discards the cached template if its stored
 * `updatedAt` differs from the server's. It then opens `EditActivity` when the content is cached;
 * otherwise it gates by network, setup state, paid flag and lock before downloading. Kind 1 on
 * `SaveTemplateActivity` debounces and opens the sale or plus screen, and any other kind reloads
 * stickers. Both debounced kinds share `AppConstants.serverTimeOffset` as the last-accepted-tap
 * time, so a tap on one blocks the other for 600 ms.
 */
package app.listeners

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.editing.EditActivity
import app.asset.AppConstants
import app.asset.UiHelpers.CommonUtils
import app.asset.FileUtils
import app.base.StickersFragment
import java.io.File

class ClickHandler2(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val activity = target as ContentActivity
                // ignore taps that follow the previous one within 600 ms
                val DEFAULT_MODE = if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset < 600) false else {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    true
                }
                // The timestamp has already been updated at this point, so a tap with a null
                // `dataBean` still starts a new 600 ms window.
                if (!DEFAULT_MODE || activity.dataBean == null) return
                val dbHelper = activity.templateDao!!
                val templateId = activity.dataBean!!.id.toString()
                // `versionID` stays empty when there is no stored template or the lookup throws.
                // An empty value skips the invalidation below.
                var versionID = ""
                try {
                    if (dbHelper.getTemplate(templateId) != null) {
                        versionID = dbHelper.getTemplate(templateId)!!.updatedAt
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    versionID = ""
                }
                // drop the cached copy when the server has a newer version
                if (versionID.length > 0 && versionID != activity.dataBean!!.updated_at) {
                    // Example: stored `updatedAt` is "A" and the server's `updated_at` is "B", so
                    // the folder named after `dataBean.name` and its content row are both removed.
                    // Only the row deletion is wrapped in a try.
                    FileUtils.deleteRecursively(
                        File(
                            FileUtils.getContentDir(activity.activity),
                            activity.dataBean!!.name
                        )
                    )
                    val contentDao = MyApplication.instance.contentDao!!
                    val tempName = activity.dataBean!!.name
                    try {
                        contentDao.deleteTemplate(tempName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // This check runs after any invalidation, so outdated content that was just
                // deleted falls through to the download path.
                if (FileUtils.isContentCached(activity.activity, activity.dataBean!!)) {
                    // `finish()` closes `ContentActivity` once the editor has been launched with
                    // the data bean and deep-link flag.
                    activity.activity.startActivity(
                        Intent(activity.activity, EditActivity::class.java)
                            .putExtra("content_data", activity.dataBean)
                            .putExtra("previewPath", "")
                            .putExtra("deepLinkOpen", activity.deepLinkOpen)
                    )
                    activity.finish()
                } else {
                    if (CommonUtils.isNetworkConnected(activity.activity)) {
                        // When `isSetupDone` is true, the paid and lock checks are skipped and the
                        // download starts directly in the else branch below.
                        if (!MyApplication.instance.isSetupDone) {
                            // Paid content (`paid == 1`) never downloads here. It opens
                            // `SaleActivity` if a sale is active, otherwise `PlusActivity`.
                            if (activity.dataBean!!.paid == 1) {
                                if (MyApplication.instance.isSaleActive) {
                                    activity.activity
                                        .startActivity(
                                            Intent(
                                                activity.activity,
                                                SaleActivity::class.java
                                            )
                                        )
                                } else {
                                    activity.activity.startActivity(
                                        Intent(
                                            activity.activity,
                                            PlusActivity::class.java
                                        )
                                    )
                                }
                            } else {
                                // Free content downloads when it is not locked (`lock != 1`) or
                                // when `storeUserData` already records its id as unlocked.
                                if (activity.dataBean!!.lock != 1 || activity.storeUserData.isUnlocked(
                                        activity.dataBean!!.id
                                    )
                                ) {
                                    activity.progressDialogHelper.showMessage(
                                        activity.activity,
                                        activity.getString(R.string.download_template1)
                                    )
                                    // The progress message is shown before the task starts.
                                    // `INVISIBLE` hides the bottom card but keeps its layout
                                    // space.
                                    activity.FontDownloadTask(activity.dataBean!!).execute()
                                    activity.findViewById<CardView>(R.id.bottomLayout).visibility =
                                        View.INVISIBLE
                                } else {
                                    // locked content: offer to unlock it
                                    try {
                                        // The dialog reuses the `dialog_watch_ad` layout and
                                        // replaces all four texts with locked-content wording. Any
                                        // failure while building it is only logged.
                                        val builder =
                                            androidx.appcompat.app.AlertDialog.Builder(
                                                activity.activity,
                                                R.style.AlertDialogTheme
                                            )
                                        val inflater = activity.activity.layoutInflater
                                        val dialogLayout =
                                            inflater.inflate(R.layout.dialog_watch_ad, null)
                                        dialogLayout.findViewById<AppCompatTextView>(
                                            R.id.disclaimer_txt1
                                        )
                                            .text = activity.resources.getString(R.string.content_locked)
                                        dialogLayout.findViewById<AppCompatTextView>(
                                            R.id.textView3
                                        )
                                            .text = activity.resources.getString(R.string.content_locked_desc)
                                        dialogLayout.findViewById<TextView>(R.id.watchAdButton)
                                            .text = activity.resources.getString(R.string.unlock_content)
                                        dialogLayout.findViewById<TextView>(R.id.closeAd).text =
                                            activity.resources.getString(R.string.close_txt)
                                        builder.setView(dialogLayout)
                                        val dialog = builder.create()
                                        dialog.show()
                                        // The dialog is made non-cancelable after it is shown, so
                                        // back presses and outside taps do not dismiss it. Closing
                                        // is left to the two button listeners attached next.
                                        dialog.setCancelable(false)
                                        dialogLayout.findViewById<TextView>(R.id.closeAd)
                                            .setOnClickListener(BottomSheetCloseListener(0, dialog))
                                        dialogLayout.findViewById<TextView>(R.id.watchAdButton)
                                            .setOnClickListener(
                                                ContentRetryListener(dialog, activity, 0)
                                            )
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                            }
                        } else {
                            activity.progressDialogHelper.showMessage(
                                activity.activity,
                                activity.getString(R.string.download_template1)
                            )
                            activity.FontDownloadTask(activity.dataBean!!).execute()
                            activity.findViewById<CardView>(R.id.bottomLayout).visibility =
                                View.INVISIBLE
                        }
                    } else {
                        // With no network and no cached copy, the only response is a snackbar on
                        // the root layout.
                        CommonUtils.showSnackbar(
                            activity.findViewById<ConstraintLayout>(R.id.layoutRootContent),
                            activity.getString(R.string.no_internet)
                        )
                    }
                }
            }
            1 -> {
                val activity = target as SaveTemplateActivity
                // Same 600 ms debounce as kind 0, using the same shared timestamp.
                val DEFAULT_MODE = if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset < 600) false else {
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    true
                }
                if (DEFAULT_MODE) {
                    if (MyApplication.instance.isSaleActive) {
                        // Both destinations get `fromSave` = true and the same purchase-source
                        // extra. `isSaleActive` alone decides between `SaleActivity` and
                        // `PlusActivity`.
                        activity.startActivity(
                            Intent(activity.activity, SaleActivity::class.java)
                                .putExtra("fromSave", true)
                                .putExtra(
                                    AppConstants.FROM_WHERE_TO_PURCHASE,
                                    "After Save_"
                                )
                        )
                    } else {
                        activity.startActivity(
                            Intent(activity.activity, PlusActivity::class.java)
                                .putExtra("fromSave", true)
                                .putExtra(
                                    AppConstants.FROM_WHERE_TO_PURCHASE,
                                    "After Save_"
                                )
                        )
                    }
                }
            }
            else -> (target as StickersFragment).loadStickers()
        }
    }
}
