/*
 * Handles a tap on a favourite template. Taps within one second of the last accepted one are
 * ignored; otherwise the item's stored JSON is parsed into Data and kept on the fragment as
 * currentData. If the locally saved template row carries a different updated time, its content
 * folder and row are deleted. A missing preview starts a download when a network is connected. The
 * tap is then routed by access: a purchase screen for paid items or an unlock dialog for locked
 * ones while setup is not done, and fragment.onTemplateClick otherwise.
 */
package app.base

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
import app.editing.listeners.ActionClickListener
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.editing.EditActivity
import com.talrivo.fragments.FavouriteFragment
import com.talrivo.pojos.Data
import com.google.gson.GsonBuilder
import java.io.File

class FavouriteItemClickListener(@JvmField val fragment: FavouriteFragment) : AdapterView.OnItemClickListener {

    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // lastClickTime is updated only on accepted taps. A tap at 5000 ms followed by one at 5600
        // ms is dropped (600 < 1000), while one at 6100 ms is accepted.
        val bcr = SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000L

        if (!bcr) {
            fragment.pendingIndex = pos
            fragment.lastClickTime = SystemClock.elapsedRealtime()
            // pendingIndex and lastClickTime are already recorded, so a tap arriving with no
            // parent activity still starts a new one-second window.
            if (fragment.parentActivity == null) {
                return
            }

            val gsonx = run {
                val b = GsonBuilder()
                b.enableComplexMapKeySerialization()
                b.serializeNulls()
                b.disableHtmlEscaping()
                b.setPrettyPrinting()
                b.serializeSpecialFloatingPointValues()
                b.setLenient()
                b.create()
            }

            fragment.currentData =
                gsonx.fromJson(fragment.favouriteItems[pos].favJson, Data::class.java) as Data?
            if (fragment.currentData == null) {
                fragment.startActivity(
                    Intent(fragment.parentActivity, EditActivity::class.java)
                        .putExtra("content_data", fragment.favouriteItems[pos])
                        .putExtra("previewPath", "")
                )
                return
            }

            // Drop the cached content when the template was updated since it was stored
            val contentDao = fragment.contentDao!!
            val templateId = fragment.currentData!!.id.toString()
            var updatedAt = ""
            // If the lookup throws, updatedAt stays empty and the stale-content check below is
            // skipped.
            try {
                if (contentDao.getTemplate(templateId) != null) {
                    updatedAt = contentDao.getTemplate(templateId).updatedAt
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (updatedAt.length > 0) {
                if (updatedAt != fragment.currentData!!.updated_at) {
                    // The template is looked up by id but deleted by name, both the folder under
                    // the content directory and the row.
                    FileUtils.deleteRecursively(
                        File(
                            FileUtils.getContentDir(fragment.parentActivity!!),
                            fragment.currentData!!.name
                        )
                    )
                    val appContentDao = MyApplication.getInstance().getContentDao()!!
                    val tempName = fragment.currentData!!.name
                    try {
                        appContentDao.deleteTemplate(tempName)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            // Preview Existence Check
            val mContext = fragment.requireActivity()
            val name = fragment.currentData!!.name
            val imageFile1 = FileUtils.findPreviewFile(
                mContext,
                name
            )
            // When offline, nothing is downloaded and the tap still continues to routing.
            if (imageFile1 == null || !imageFile1.exists()) {
                val context: Context = fragment.requireActivity()
                // A null active network or any exception while asking counts as not connected.
                val isConnected: Boolean = try {
                    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    if (manager.activeNetworkInfo != null) {
                        manager.activeNetworkInfo!!.isConnected
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }
                if (isConnected) {
                    // The download task is started without waiting, so routing below runs before
                    // it finishes.
                    fragment.PreviewDownloadTask(
                        fragment.requireActivity(),
                        pos,
                        fragment.currentData!!
                    ).execute()
                }
            }

            if (!MyApplication.getInstance().isSetupDone()) {
                // Paid is checked before lock, so an item that is both paid and locked goes to the
                // purchase screen.
                if (fragment.currentData!!.paid == 1) {
                    // Show Purchase Screen
                    if (MyApplication.getInstance().isSaleActive()
                    ) {
                        // An active sale picks SaleActivity, otherwise PlusActivity. Both are
                        // tagged "Favorite_" as the source, and onTemplateClick is not called on
                        // this path.
                        val intent = Intent(
                            fragment.requireActivity(),
                            SaleActivity::class.java
                        )
                        intent.putExtra(
                            AppConstants.FROM_WHERE_TO_PURCHASE,
                            "Favorite_"
                        )
                        fragment.requireActivity().startActivity(intent)
                    } else {
                        val intent = Intent(
                            fragment.requireActivity(),
                            PlusActivity::class.java
                        )
                        intent.putExtra(
                            AppConstants.FROM_WHERE_TO_PURCHASE,
                            "Favorite_"
                        )
                        fragment.requireActivity().startActivity(intent)
                    }

                } else if (fragment.currentData!!.lock == 1) {
                    // Unlock state is looked up by template id, so a template unlocked elsewhere
                    // opens directly here.
                    if (!fragment.preferenceStore.isUnlocked(fragment.currentData!!.id)) {
                        try {
                            val bld =
                                AlertDialog.Builder(fragment.requireActivity(), R.style.TalriVo_AppCompat_Dialog)
                            val InflaterView =
                                fragment.requireActivity().layoutInflater.inflate(R.layout.insta_story_dialog, null)
                            val title = InflaterView.findViewById<View>(R.id.title) as AppCompatTextView
                            title.text = fragment.resources.getString(R.string.msg_prem_template)
                            val message = InflaterView.findViewById<View>(R.id.message) as AppCompatTextView
                            message.text = fragment.resources.getString(R.string.msg_unlock)
                            val watch = InflaterView.findViewById<TextView>(R.id.done)
                            watch.text = fragment.resources.getString(R.string.watch)

                            val later = InflaterView.findViewById<TextView>(R.id.btnLater)
                            later.text = fragment.resources.getString(R.string.later)

                            bld.setView(InflaterView)
                            val alert = bld.create()
                            alert.show()
                            // Not cancelable, so back presses and outside touches leave the dialog
                            // up; only its two buttons act. DialogActionListener receives pos to
                            // act on this same item.
                            alert.setCancelable(false)

                            later.setOnClickListener(
                                ActionClickListener(
                                    2,
                                    alert
                                )
                            )
                            watch.setOnClickListener(
                                DialogActionListener(
                                    alert,
                                    fragment,
                                    pos
                                )
                            )
                        } catch (e: Exception) {
                            // If building the dialog fails, the error is printed and the tap ends
                            // with nothing opened.
                            e.printStackTrace()
                        }

                    } else {
                        fragment.onTemplateClick(pos, fragment.currentData!!)
                    }
                } else {
                    fragment.onTemplateClick(pos, fragment.currentData!!)
                }
            } else {
                // Normal Flow goes if setup is Completed
                fragment.onTemplateClick(pos, fragment.currentData!!)
            }
        }
    }
}
