/*
 * Handles a tap on a template item, either in a DaysDetailActivity list (action 0) or in a
 * TemplatesFragment list (any other action), with the same steps in both. It stores the tapped
 * position on the item and compares the item's updated_at with the copy stored through the
 * target's contentDao. On a mismatch it deletes the downloaded folder and the stored record. Then,
 * unless MyApplication reports isSetupDone, a paid item goes to a purchase screen and a locked
 * item not yet unlocked shows a premium dialog. Every other tap, and every tap once setup is done,
 * calls the target's openItem.
 */
package app.listeners

import android.content.Intent
import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.fragments.TemplatesFragment
import app.asset.AppConstants
import app.asset.FileUtils
import app.base.UpgradeClickListener
import java.io.File

/**
 * The cast of target follows action, so action 0 needs a DaysDetailActivity and any other value
 * needs a TemplatesFragment.
 */
class ItemClickListener(val action:Int, val target:Any) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (action) {
            0 -> {
                var self = target as DaysDetailActivity
                // A position of -1 or one at or past the list end is ignored, so such a tap does
                // nothing.
                if (position != -1 &&position < self.dataList.size) {
                    self.getActivity()
                    // The position is written onto the item before any branch runs, so the item
                    // later passed to openItem carries it.
                    self.dataList[position].adapterPosition = position
                    val contentDao = self.contentDao!!
                    val templateId = self.dataList[position].id.toString()
                    // The stored value is read by id; a missing record or a lookup that throws
                    // yields an empty result, and an empty result skips the cleanup below.
                    var updated_at = try {
                        if (contentDao.getTemplate(templateId) != null) {
                            contentDao.getTemplate(templateId)!!.updatedAt
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                    // Cleanup runs only when a stored value exists and differs from the list's
                    // value, for example stored "v1" against listed "v2". It then removes the
                    // folder named after the item under the content directory and the stored
                    // record.
                    if (updated_at.isNotEmpty() && updated_at != self.dataList[position].updated_at
                    ) {
                        FileUtils.deleteRecursively(
                            File(
                                FileUtils.getContentDir(self.getActivity()), self.dataList[position].name
                            )
                        )
                        // The delete goes through the application-wide contentDao and is keyed by
                        // the item's name, while the lookup above used the activity's contentDao
                        // keyed by id. A failed delete is logged and the tap continues.
                        val appContentDao = MyApplication.instance.contentDao!!
                        val tempName = self.dataList[position].name.toString()
                        try {
                            appContentDao.deleteTemplate(tempName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    // Once setup is done, the paid and lock flags are not checked at all and the
                    // item opens directly.
                    val isSetup = MyApplication.instance.isSetupDone
                    if (!isSetup) {
                        // A paid flag of 1 is checked before the lock flag, so an item with both
                        // set goes to a purchase screen.
                        if (self.dataList[position].paid == 1) {
                            // The sale screen replaces the plus screen while a sale is active.
                            // Both receive FROM_WHERE_TO_PURCHASE as the day's name followed by an
                            // underscore.
                            if (MyApplication.instance.isSaleActive) {
                                val intent: Intent = Intent(self, SaleActivity::class.java)
                                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, self.day!!.name + "_")
                                self.startActivity(intent)
                            } else {
                                val intent: Intent = Intent(self, PlusActivity::class.java)
                                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, self.day!!.name + "_")
                                self.startActivity(intent)
                            }
                        } else if (self.dataList[position].lock == 1 && !self.getStoreUserData()
                                .isContentUnlocked(self.dataList[position].id)
                        ) {
                            // The premium dialog appears only when the store data does not list
                            // this id as unlocked; an unlocked item falls through to openItem.
                            try {
                                val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
                                    self.getActivity(), R.style.PremiumDialogTheme
                                )
                                val dialogView: View =
                                    self.getActivity().layoutInflater.inflate(R.layout.dialog_setting, null)
                                val dialogTitle: AppCompatTextView =
                                    dialogView.findViewById<View>(R.id.title_id) as AppCompatTextView
                                dialogTitle.text = self.resources.getString(R.string.premium)
                                val dialogSubtitle: AppCompatTextView =
                                    dialogView.findViewById<View>(R.id.title_inner) as AppCompatTextView
                                dialogSubtitle.text = self.resources.getString(R.string.this_content_is_locked_by_premium)
                                val btnNeutral: TextView =
                                    dialogView.findViewById<View>(R.id.btnNeutral) as TextView
                                btnNeutral.text = self.resources.getString(R.string.upgrade)
                                val btnPositive: TextView =
                                    dialogView.findViewById<View>(R.id.btnPositive) as TextView
                                btnPositive.text = self.resources.getString(R.string.ok)
                                dialogBuilder.setView(dialogView)
                                val alertDialog: AlertDialog = dialogBuilder.create()
                                alertDialog.show()
                                // Cancelable is turned off after show, so back presses and taps
                                // outside leave the dialog open.
                                alertDialog.setCancelable(false)
                                // The OK button gets MultiActionClickListener2 with the dialog,
                                // and the upgrade button gets DialogClickListener with the dialog,
                                // this activity and the tapped position.
                                btnPositive.setOnClickListener(
                                    MultiActionClickListener2(
                                        0, alertDialog
                                    )
                                )
                                btnNeutral.setOnClickListener(
                                    DialogClickListener(
                                        alertDialog,
                                        self,
                                        position
                                    )
                                )
                            } catch (e: Exception) {
                                // If building the dialog fails, the error is logged and the tap
                                // ends with nothing shown.
                                e.printStackTrace()
                            }
                        } else {
                            self.openItem(position, self.dataList.get(position))
                        }
                    } else {
                        self.openItem(position, self.dataList.get(position))
                    }
                }
            }
            else -> {
                var self2 = target as TemplatesFragment
                // This branch also requires hostActivity, since the intents, the content directory
                // and the dialog are all built on it.
                if (position != -1 && position < self2.templates.size && self2.hostActivity != null) {
                    self2.templates[position].adapterPosition = position
                    val contentDao = self2.contentDao!!
                    val templateId = self2.templates.get(position).id.toString()
                    var updated_at = try {
                        if (contentDao.getTemplate(templateId) != null) {
                            contentDao.getTemplate(templateId)!!.updatedAt
                        } else {
                            ""
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ""
                    }
                    // Same staleness rule as the activity branch: a stored value that differs from
                    // the listed one removes the item's folder and its stored record.
                    if (updated_at.isNotEmpty() && updated_at != self2.templates.get(position).updated_at
                    ) {
                        FileUtils.deleteRecursively(
                            File(
                                FileUtils.getContentDir(self2.hostActivity!!), self2.templates.get(position).name
                            )
                        )
                        val appContentDao = MyApplication.instance.contentDao!!
                        val tempName = self2.templates.get(position).name.toString()
                        try {
                            appContentDao.deleteTemplate(tempName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    val isSetup = MyApplication.instance.isSetupDone
                    if (!isSetup) {

                        // The gating order matches the activity branch: the paid flag first, then
                        // the lock flag, then openItem.
                        if (self2.templates.get(position).paid == 1) {
                            if (MyApplication.instance.isSaleActive) {
                                val intent: Intent = Intent(self2.hostActivity, SaleActivity::class.java)
                                // Here the purchase source is the fragment's searchQuery plus an
                                // underscore, where the activity branch uses the day's name.
                                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, self2.searchQuery + "_")
                                self2.hostActivity!!.startActivity(intent)
                            } else {
                                val intent: Intent = Intent(self2.hostActivity, PlusActivity::class.java)
                                intent.putExtra(AppConstants.FROM_WHERE_TO_PURCHASE, self2.searchQuery + "_")
                                self2.hostActivity!!.startActivity(intent)
                            }
                        } else if (self2.templates.get(position).lock == 1 && !self2.getStoreUserData()
                                .isContentUnlocked(self2.templates.get(position).id)
                        ) {
                            if (self2.hostActivity != null) {
                                try {
                                    val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(
                                        self2.hostActivity!!, R.style.PremiumDialogTheme
                                    )
                                    val dialogView: View =
                                        self2.hostActivity!!.layoutInflater.inflate(R.layout.dialog_setting, null)
                                    val dialogTitle: AppCompatTextView =
                                        dialogView.findViewById<View>(R.id.title_id) as AppCompatTextView
                                    dialogTitle.text = self2.resources.getString(R.string.premium)
                                    val dialogSubtitle: AppCompatTextView =
                                        dialogView.findViewById<View>(R.id.title_inner) as AppCompatTextView
                                    dialogSubtitle.text = self2.resources.getString(R.string.this_content_is_locked_by_premium)
                                    val btnNeutral: TextView =
                                        dialogView.findViewById<View>(R.id.btnNeutral) as TextView
                                    btnNeutral.text = self2.resources.getString(R.string.upgrade)
                                    val btnPositive: TextView =
                                        dialogView.findViewById<View>(R.id.btnPositive) as TextView
                                    btnPositive.text = self2.resources.getString(R.string.ok)
                                    dialogBuilder.setView(dialogView)
                                    val alertDialog: AlertDialog = dialogBuilder.create()
                                    alertDialog.show()
                                    alertDialog.setCancelable(false)
                                    // The fragment's dialog wires NavClickListener with code 4 on
                                    // OK and UpgradeClickListener with the fragment and position
                                    // on upgrade. These replace the listeners the activity branch
                                    // uses.
                                    btnPositive.setOnClickListener(
                                        NavClickListener(
                                            4, alertDialog
                                        )
                                    )
                                    btnNeutral.setOnClickListener(
                                        UpgradeClickListener(
                                            alertDialog,
                                            self2,
                                            position
                                        )
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        } else {
                            self2.openItem(position, self2.templates[position])
                        }
                    } else {
                        self2.openItem(position, self2.templates[position])
                    }
                }
            }
        }
    }
}
