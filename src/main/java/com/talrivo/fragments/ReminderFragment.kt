/*
 * Shows the user's reminders as a one-column scrolling list, keeps the list current through
 * broadcasts, and offers edit and delete options in bottom sheets. onViewCreated registers
 * reminderReceiver and then calls loadData, which rebuilds the list, the adapter and the empty
 * state. onDestroyView unregisters the receiver under the same baseActivity check. Rescheduling
 * runs as a chain: onDateSet writes the date into now and opens a time picker, and onTimeSet saves
 * the new time, replaces the alarm and broadcasts ACTION_UPDATE_REMINDER, which the registered
 * receiver answers with loadData. selectedPosition and now must both be set before the pickers
 * report back.
 */
package com.talrivo.fragments

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.TimePicker

import androidx.appcompat.app.r_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.pojos.ReminderItem

import app.listeners.ActivityClickListener
import app.listeners.ActivityClickListener2
import app.listeners.DialogClickListener
import app.listeners.MenuClickListener

import app.ui.adapters.ReminderAdapter

import app.asset.AppConstants
import app.asset.UiHelpers

import app.base.ReminderDeleteListener
import base.ReminderItemClickListener
import app.base.ResourceDownloadFragment
import base.SheetSwitchListener

import reminder.schedule.ReminderScheduler

import ui.DialogHelper

import java.util.ArrayList
import java.util.Calendar

class ReminderFragment : ResourceDownloadFragment(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * A public wrapper around the inherited cachedView lookup, so code outside the fragment can
     * fetch a view by id; the result may be null.
     */
    fun findCachedView(id: Int): android.view.View? = cachedView(id)

    /**
     * This is the backing list handed to the adapter. loadData replaces the reference, so only the
     * adapter created in that same call holds the new list. onTimeSet indexes into it with
     * selectedPosition.
     */
    var reminders = ArrayList<ReminderItem>()
    var adapter: ReminderAdapter? = null
    /**
     * The index in reminders of the item being rescheduled. onTimeSet dereferences it with !!, so
     * it must be non-null and in range before the time picker returns.
     */
    @JvmField var selectedPosition: Int? = null

    /**
     * The calendar that both pickers edit in place: onDateSet sets the date fields and onTimeSet
     * sets the hour and minute, and its timeInMillis becomes the alarm time. It is lateinit, so it
     * must be assigned before onDateSet runs.
     */
    lateinit var now: Calendar
    @JvmField var year = -1
    @JvmField var month = -1
    @JvmField var day = -1
    /**
     * hour and minute start at -1 and are overwritten in onDateSet with now's current values,
     * which seed the time picker.
     */
    var hour = -1
    var minute = -1

    /**
     * Registered only while the view exists (onViewCreated to onDestroyView), so the requireView
     * calls inside it have a view to find.
     */
    val reminderReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Refresh the list of reminders when a reminder has been updated

            if (intent.action == AppConstants.ACTION_UPDATE_REMINDER) {
                loadData()
            }

            // After a purchase the list is reloaded only if it is currently empty, so a populated
            // list is not rebuilt.
            if (intent.action == AppConstants.IS_PREMIUM_PURCHASED) {
                if (reminders.isEmpty()) {
                    loadData()
                }
            }

            // A language change re-applies the localized strings and the empty-state visibility
            // without reloading any data.
            if (intent.action != null && intent.action == AppConstants.ACTION_LANG_REFRESH_POSTPLUS) {
                if (reminders.isEmpty()) {
                    requireView().findViewById<View>(R.id.noRemindersLayout).visibility =
                            View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.noRemindersLayout).visibility =
                            View.GONE
                }

                requireView().findViewById<ImageView>(R.id.noRemindersImage).setImageDrawable(
                    requireActivity().resources.getDrawable(R.drawable.menu_dots)
                )

                // mTitle is reused for a second view; the next findViewById infers
                // AppCompatTextView from the var's declared type.
                var mTitle = requireView().findViewById<AppCompatTextView>(R.id.titleRemindersMenu);
                mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.label_reminders));
                mTitle = requireView().findViewById(R.id.noRemindersMessage);
                mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.noReminders));

                // Rebinds every visible row so that the adapter's text is drawn again in the new
                // language.
                adapter?.notifyDataSetChanged()
            }

        }
    }

    fun loadData() {
        try {
            // clear empties the list object currently referenced, including the one the previous
            // adapter holds, before the reference is replaced on the next line.
            reminders.clear()
            // A null dao throws here; the catch below swallows it, leaving reminders cleared and
            // the views not updated.
            val dao = reminderDao!!
            // The result of r_2.i(dao) becomes the new reminders list, and everything below is
            // built from it.
            reminders = r_2.i(dao)

            // An empty list shows the no-reminders panel; any other size hides it.
            if (reminders.isEmpty()) {
                requireView().findViewById<View>(R.id.noRemindersLayout).visibility =
                        View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.noRemindersLayout).visibility =
                        View.GONE
            }

            requireView().findViewById<ImageView>(R.id.noRemindersImage).setImageDrawable(
                requireActivity().resources.getDrawable(R.drawable.menu_dots)
            )

            var mTitle = requireView().findViewById<AppCompatTextView>(R.id.titleRemindersMenu);
            mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.label_reminders));
            mTitle = requireView().findViewById(R.id.noRemindersMessage);
            mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.noReminders));

            requireView().findViewById<RecyclerView>(R.id.rvReminder).setHasFixedSize(true)

            // A new single-span vertical manager is created on every call, with the same overrides
            // as MyPostLayoutManager but one column instead of two.
            val layoutManager: StaggeredGridLayoutManager =
                    object : StaggeredGridLayoutManager(1,
                            StaggeredGridLayoutManager.VERTICAL) {
                        override fun supportsPredictiveItemAnimations(): Boolean {
                            return true
                        }

                        override fun canScrollHorizontally(): Boolean {
                            return false
                        }

                        override fun canScrollVertically(): Boolean {
                            return true
                        }
                    }

            layoutManager.setGapStrategy(2)

            requireView().findViewById<RecyclerView>(R.id.rvReminder)
                    .layoutManager = layoutManager
            // The adapter receives the menu icon, the RecyclerView and the freshly loaded list; a
            // new adapter replaces the old one on each reload.
            adapter = ReminderAdapter(requireActivity(), requireView().findViewById(
                    R.id.remindersMenu), requireView().findViewById<RecyclerView>(
                    R.id.rvReminder), reminders)

            (requireView().findViewById<RecyclerView>(R.id.rvReminder)
                    .adapter) = this.adapter
            val reminderAnimator =
                    requireView().findViewById<RecyclerView>(R.id.rvReminder).itemAnimator
            // Change animations are turned off on the current animator, and the animator is then
            // removed altogether, so list updates are applied without animation.
            if (reminderAnimator != null && reminderAnimator is SimpleItemAnimator) {
                reminderAnimator.changeDuration = 0
                reminderAnimator.supportsChangeAnimations = false
            }

            requireView().findViewById<RecyclerView>(R.id.rvReminder).setItemAnimator(null)

            // Setting the cache size to the reminder count lets every bound row stay cached off
            // screen; an empty list gives a cache size of 0.
            requireView().findViewById<RecyclerView>(R.id.rvReminder)
                    .setItemViewCacheSize(reminders.size)
            // Row clicks are routed to a listener that receives this fragment.
            adapter!!.itemClickListener = ReminderItemClickListener(this)

            requireView().findViewById<AppCompatImageView>(R.id.remindersMenu)
                    .setOnClickListener(MenuClickListener(5, this))

            // The cast requires MainActivity as host; any other activity throws
            // ClassCastException, which the catch below absorbs.
            val mainActivity = requireActivity() as MainActivity

            val appBarLayout: AppBarLayout = (mainActivity.findViewById(R.id.appBarLayout))!!
            // A zero elevation removes the app bar's shadow over this screen.
            ViewCompat.setElevation(appBarLayout, 0f)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds two bottom sheets. The options sheet is shown at once; the delete-confirmation sheet
     * is only constructed and passed to listeners. The value i is the position handed to the edit
     * and delete listeners.
     */
    fun showOptionsDialog(i: Int) {
        try {
            val customDialogView: View = layoutInflater.inflate(R.layout.bottom_sheet_simple_option_dialog, null)
            // clone captures the layout's current constraints, and applyTo writes them back to the
            // same layout.
            val constraints = ConstraintSet()
            constraints.clone(customDialogView.findViewById<ConstraintLayout>(R.id.dialogMainLayout))
            constraints.applyTo(customDialogView.findViewById<ConstraintLayout>(R.id.dialogMainLayout))

            var mTitle = customDialogView.findViewById<AppCompatTextView>(R.id.labelEdit);
            mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.label_edit));

            mTitle = customDialogView.findViewById(R.id.labelDelete);
            mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.label_delete));

            mTitle = customDialogView.findViewById(R.id.labelCancel);
            mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.label_cancel));

            // The crown icon is hidden once isSetupDone returns true; otherwise it stays as
            // inflated.
            if (MyApplication.instance.isSetupDone()) {
                customDialogView.findViewById<AppCompatImageView>(R.id.imageCrown).visibility =
                        View.GONE
            }

            val bSheetDialog = BottomSheetDialog(requireActivity())
            bSheetDialog.setContentView(customDialogView)
            // Back press and taps outside both dismiss the sheet.
            bSheetDialog.setCancelable(true)
            bSheetDialog.setCanceledOnTouchOutside(true)
            bSheetDialog.show()

            val customDialogView1: View =
                    layoutInflater.inflate(R.layout.bottom_sheet_delete_dialog, null)
            val constraints1 = ConstraintSet()
            constraints1.clone(customDialogView1.findViewById<ConstraintLayout>(R.id.deleteDialogMainLayout))
            constraints1.applyTo(customDialogView1.findViewById<ConstraintLayout>(R.id.deleteDialogMainLayout))

            mTitle = customDialogView1.findViewById(R.id.labelCancelDelete);
            mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.label_cancel));

            mTitle = customDialogView1.findViewById(R.id.labelConfirmDelete);
            mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.label_delete));

            mTitle = customDialogView1.findViewById(R.id.labelDialogTitle);
            mTitle.setText(MyApplication.instance.appContext!!.getString(R.string.confirmDelete));

            // This confirmation sheet is configured but never shown here; it is reachable only
            // through the listeners that receive it.
            val bSheetDialog1 = BottomSheetDialog(requireActivity())
            bSheetDialog1.setContentView(customDialogView1)
            bSheetDialog1.setCancelable(true)
            bSheetDialog1.setCanceledOnTouchOutside(true)

            // The delete row gets both sheets, the one currently open and the confirmation sheet.
            customDialogView.findViewById<ConstraintLayout>(R.id.iconDeleteLayout).setOnClickListener(
                SheetSwitchListener(bSheetDialog, bSheetDialog1))

            // The edit row gets this fragment, the item position and the options sheet.
            customDialogView.findViewById<ConstraintLayout>(R.id.iconEditLayout).setOnClickListener(
                DialogClickListener(this, i,
                        bSheetDialog))

            customDialogView.findViewById<AppCompatTextView>(R.id.labelCancel).setOnClickListener(
                ActivityClickListener(7, bSheetDialog))

            customDialogView1.findViewById<ConstraintLayout>(R.id.layoutCancelDelete)
                    .setOnClickListener(ActivityClickListener2(4,
                            bSheetDialog1))

            // The confirm button gets this fragment, the position i and the confirmation sheet.
            customDialogView1.findViewById<ConstraintLayout>(R.id.layoutConfirmDelete)
                    .setOnClickListener(ReminderDeleteListener(this, i, bSheetDialog1))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Opts the fragment into options-menu callbacks from its host.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.reminders_screen, container, false)
    }

    /**
     * The baseActivity check matches the one used at registration, so the receiver is unregistered
     * only under the same condition in which it was registered.
     */
    override fun onDestroyView() {
        if (baseActivity != null) {

            requireActivity().unregisterReceiver(reminderReceiver)
        }

        super.onDestroyView()
    }

    /**
     * Shows the activity's create-reminder button, registers for the three actions that
     * reminderReceiver handles, and then loads the list.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MainActivity).findViewById<FloatingActionButton>(R.id.createNewReminder)
                .show()

        val filter = IntentFilter()
        filter.addAction(AppConstants.ACTION_UPDATE_REMINDER)
        filter.addAction(AppConstants.ACTION_LANG_REFRESH_POSTPLUS)
        filter.addAction(AppConstants.IS_PREMIUM_PURCHASED)

        if (baseActivity != null) {
            requireActivity().registerReceiver(reminderReceiver, filter)
        }

        // Called after registration, so an update broadcast arriving during the load still reaches
        // the receiver.
        loadData()
    }

    /**
     * The month arrives zero-based from DatePicker and goes straight into Calendar, which is also
     * zero-based; 5 March arrives as month 2. The time picker opens on now's current hour and
     * minute in 12-hour mode, and it cannot be cancelled, so a time is always chosen.
     */
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        now.set(Calendar.YEAR, year)
        now.set(Calendar.MONTH, month)
        now.set(Calendar.DAY_OF_MONTH, day)
        hour = now.get(Calendar.HOUR_OF_DAY)
        minute = now.get(Calendar.MINUTE)

        val tpd = TimePickerDialog(requireActivity(),
                this,
                hour,
                minute,
                false)

        tpd.setCancelable(false)
        tpd.show()
    }

    /**
     * Only a moment later than the current clock proceeds. If the current time is 10:00 and 09:30
     * is picked on the same day, timeInMillis is smaller, so only the you_can_not_pick snackbar
     * appears and nothing is saved or scheduled.
     */
    override fun onTimeSet(timePicker: TimePicker?, hour: Int, minute: Int) {
        now.set(Calendar.HOUR_OF_DAY, hour)
        now.set(Calendar.MINUTE, minute)

        if (now.timeInMillis > System.currentTimeMillis()) {
            UiHelpers.CommonUtils.showSnackbar(requireView().findViewById<ConstraintLayout>(R.id.clFragmentReminderParent),
                    MyApplication.instance.getString(R.string.you_ll_be_notified_on_time))

            // Cancel already set alarm
            ReminderScheduler.AlarmHelper.cancelAlarm(requireActivity(),
                    reminders[selectedPosition!!].notificationAutoId)

            // This local val shadows the inherited reminderDao, and the update goes through the
            // application's dao.
            val reminderDao = MyApplication.instance.reminderDao
            val notificationId = reminders[selectedPosition!!].notificationAutoId
            val time = now.timeInMillis

            try {
                // When no row matches, or the update throws, the alarm below is still scheduled
                // with the new time.
                val reminder = reminderDao.findById(notificationId)
                if (reminder != null) {
                    reminder.time = time
                    // customId is replaced with the current epoch millis as a string each time a
                    // reminder is rescheduled.
                    reminder.customId =
                            java.lang.Long.toString(System.currentTimeMillis())
                    reminderDao.update(reminder)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The old alarm was cancelled above with the same notificationAutoId, so that id is
            // rescheduled to the new time.
            ReminderScheduler.AlarmHelper.scheduleAlarm(now.timeInMillis,
                    requireActivity(),
                    reminders[selectedPosition!!].notificationAutoId)

            // This broadcast reaches this fragment's own registered receiver, which calls loadData
            // to show the new time.
            val intent = Intent()
            intent.action = AppConstants.ACTION_UPDATE_REMINDER
            requireActivity().sendBroadcast(intent)
        } else {
            // Show snackbar as alarm needs to be set in the future
            UiHelpers.CommonUtils.showSnackbar(requireView().findViewById<ConstraintLayout>(R.id.clFragmentReminderParent),
                    MyApplication.instance.getString(R.string.you_can_not_pick))
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }

    /**
     * Creates the shared DialogHelper instance when the first fragment is constructed; later
     * fragments reuse the existing one.
     */
    init {

        if (DialogHelper.instance == null) {

            DialogHelper.instance = DialogHelper()
        }
    }
}
