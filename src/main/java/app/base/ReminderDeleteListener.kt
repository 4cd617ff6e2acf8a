/*
 * Deletes one reminder when its bottom-sheet action is clicked. It removes the row from the
 * reminder DAO, cancels the system notification with the same id, closes the sheet, and removes
 * the item from the fragment's list and adapter.
 */
package app.base

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.asset.AppConstants
import com.talrivo.MyApplication
import com.talrivo.fragments.ReminderFragment

class ReminderDeleteListener(
    private val reminderFragment: ReminderFragment,
    private val position: Int,
    private val dialog: BottomSheetDialog
) :
    View.OnClickListener {
    override fun onClick(view: View) {
        val myDB = MyApplication.AppAccessor.instance.reminderDao!!
        // Position was fixed when the listener was built, so it must still index the same reminder
        // when clicked.
        val notificationId = reminderFragment.reminders[position].notificationAutoId
        try {
            // A failed database delete is only logged; the notification and the list row are still
            // removed.
            myDB.deleteReminder(notificationId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val notificationManager =
            reminderFragment.requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The stored id is narrowed to Int for NotificationManager; it must match the id the
        // notification was posted with.
        notificationManager.cancel(
            notificationId.toInt()
        )
        dialog.cancel()
        reminderFragment.reminders.removeAt(position)
        reminderFragment.adapter!!.notifyItemRemoved(position)
        val myIntent = Intent()
        // This action is the one MainTabsFragment's receiver handles, so it relabels the tabs.
        myIntent.action = AppConstants.ACTION_LANG_REFRESH_POSTPLUS
        reminderFragment.requireContext().sendBroadcast(myIntent)
    }
}
