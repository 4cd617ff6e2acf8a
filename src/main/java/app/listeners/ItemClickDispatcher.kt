/*
 * Handles list item taps for two screens, picked by kind: kind 0 treats target as a
 * FeatureDetailActivity and any other kind as a SavedProjectsFragment. On the feature screen a tap
 * is debounced and bounds-checked, then compared with the locally stored template record, then
 * routed by setup, paid and lock flags to a purchase screen, an unlock dialog or openTemplate. On
 * the saved projects screen a tap either toggles multi-selection or, after a debounce, hands the
 * fragment's paths to ImageActivity through the shared AppConstants.imageFiles field. Both
 * debounces keep their last-tap time outside this object, in the activity and in AppConstants.
 */
package app.listeners

import android.content.Intent
import android.os.SystemClock
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import app.asset.AppConstants
import app.asset.FileUtils
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.activities.ImageActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.fragments.SavedProjectsFragment
import java.io.File

class ItemClickDispatcher(private val kind: Int, private val target: Any) :
    AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (kind) {
            0 -> {
                val hostActivity = target as FeatureDetailActivity
                val NO_VALUE = FeatureDetailActivity.NO_VALUE
                // Ignore taps within a second of the previous one
                if (SystemClock.elapsedRealtime() - hostActivity.lastActionTime < 1000) {
                    // Returning before the timestamp update means ignored taps don't extend the
                    // window: with the last accepted tap at 5000 ms, a tap at 5600 is dropped and
                    // one at 6000 goes through.
                    return
                }
                // The time is stored before the bounds check, so even an out-of-range tap starts a
                // new one-second window.
                hostActivity.lastActionTime = SystemClock.elapsedRealtime()
                if (position == -1 || position >= hostActivity.dataList.size) {
                    return
                }
                val c = hostActivity.getHostActivity()
                // Records the tapped row's position on the item itself before it is handed on.
                hostActivity.dataList.get(position).adapterPosition = position


                val tdb =
                    hostActivity.templateDao!!
                // updatedAt stays empty when no stored template has this id or the lookup throws,
                // and an empty value skips the cleanup below.
                var ts1 = ""
                var updatedAt = ""
                try {
                    ts1 =
                        hostActivity.dataList.get(position).id.toString()
                    if (tdb.getTemplate(ts1) != null) {
                        val templateDB_mm = tdb.getTemplate(ts1)
                        updatedAt = templateDB_mm!!.updatedAt
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (!updatedAt!!.isEmpty()) {
                    // A differing timestamp marks the local copy as out of date: its content
                    // folder, named after the item, is deleted along with its stored record, which
                    // is looked up by name.
                    if (updatedAt != hostActivity.dataList.get(position).updated_at) {
                        FileUtils.deleteRecursively(
                            File(
                                FileUtils.getContentDir(
                                    hostActivity.getHostActivity()
                                ), hostActivity.dataList.get(position).name
                            )
                        )
                        try {
                            val templateDB_mm =
                                MyApplication.instance.getContentDao()!!
                            val tempName: String =
                                hostActivity.dataList.get(position).name.toString()
                            templateDB_mm.deleteTemplate(tempName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Once setup is done every item opens directly; before that, paid items go to a
                // purchase screen, locked items not yet unlocked show the ad dialog, and all
                // others open.
                if (!MyApplication.instance.isSetupDone()) {
                    if (hostActivity.dataList.get(position).paid == 1) {
                        if (MyApplication.instance.isSaleActive()) {
                            val saleIntent = Intent(
                                hostActivity.getHostActivity(),
                                SaleActivity::class.java
                            )
                            // Search_ is passed under FROM_WHERE_TO_PURCHASE as the source of the
                            // request; the tapped template is not opened on this path.
                            saleIntent.putExtra(
                                AppConstants.FROM_WHERE_TO_PURCHASE,
                                "Search_"
                            )
                            hostActivity.getHostActivity().startActivity(saleIntent)
                        } else {
                            val intent = Intent(hostActivity.getHostActivity(), PlusActivity::class.java)
                            intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, "Search_")
                            hostActivity.getHostActivity().startActivity(intent)
                        }
                    } else if (hostActivity.dataList.get(position).lock == 1 && !hostActivity.storeUserData.isUnlocked(
                            hostActivity.dataList.get(position).id
                        )
                    ) {
                        try {
                            val bld = AlertDialog.Builder(
                                hostActivity.getHostActivity(),
                                R.style.TransparentDialogTheme
                            )
                            val dialog = hostActivity.getHostActivity().getLayoutInflater().inflate(
                                R.layout.confirm_alert_new,
                                null
                            )
                            val ttle = dialog.findViewById<View>(R.id.alertTitle) as AppCompatTextView
                            ttle.setText(hostActivity.getResources().getString(R.string.turn_off_ad_blocker))
                            val desc =
                                dialog.findViewById<View>(R.id.alertDescription) as AppCompatTextView
                            desc.setText(hostActivity.getResources().getString(R.string.watch_ad_to_unlock_template))
                            val goPro = dialog.findViewById<TextView>(R.id.btn_ok)
                            goPro.setText(hostActivity.getResources().getString(R.string.watch_video))
                            val cancel = dialog.findViewById<TextView>(R.id.btn_no)
                            cancel.setText(hostActivity.getResources().getString(R.string.cancel))
                            bld.setView(dialog)
                            val alertDialog: AlertDialog = bld.create()
                            alertDialog.show()
                            // Set after show, so back presses and outside taps leave the dialog
                            // open and only the buttons wired below act on it.
                            alertDialog.setCancelable(false)
                            cancel.setOnClickListener(ActionClickListener(0, alertDialog))
                            // The confirm listener receives the dialog, the activity and the
                            // tapped position together.
                            goPro.setOnClickListener(
                                AlertConfirmClickListener(
                                    alertDialog,
                                    hostActivity,
                                    position
                                )
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        hostActivity.openTemplate(position, hostActivity.dataList.get(position))
                    }
                } else {
                    hostActivity.openTemplate(position, hostActivity.dataList.get(position))
                }
            }

            else -> {
                val fragment = target as SavedProjectsFragment
                // A visible full-view overlay is closed on any tap before the tap itself is
                // handled.
                if (fragment.requireView().findViewById<FrameLayout>(R.id.full_view_container)
                        .getVisibility() == View.VISIBLE
                ) {
                    fragment.requireView().findViewById<FrameLayout>(R.id.full_view_container)
                        .setVisibility(View.GONE)
                }
                if (fragment.projectAdapter!!.selectedItems.size() > 0) { // If items are selected, allow selection
                    fragment.toggleSelection(position)
                } else {
                    // Ignore taps within 600 ms of the previous one
                    val time = SystemClock.elapsedRealtime()
                    var tmp = false
                    // AppConstants.serverTimeOffset holds the last accepted tap time here: with
                    // the last tap at 10000 ms, a tap at 10400 is ignored and one at 10600 opens;
                    // ignored taps don't move it.
                    if (time - AppConstants.serverTimeOffset < 600) {
                        tmp = false
                    } else {
                        AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                        tmp = true
                    }

                    // An empty path list opens nothing; otherwise the viewer gets the paths
                    // through the shared AppConstants.imageFiles and starts at the tapped index.
                    if (tmp && fragment.myPostPaths.size > 0) {
                        AppConstants.imageFiles = fragment.myPostPaths
                        fragment.startActivity(
                            Intent(
                                fragment.requireActivity(),
                                ImageActivity::class.java
                            ).putExtra("index", position)
                        )
                    }
                }
            }
        }
    }
}
