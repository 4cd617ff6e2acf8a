package com.talrivo.activities

import reminder.schedule.ReminderScheduler.AlarmHelper
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.DatePicker
import android.widget.TimePicker
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.MyApplication
import com.talrivo.R
import app.listeners.ActionClickListener
import app.listeners.ActionRunnable
import app.asset.AppConstants
import app.asset.UiHelpers
import java.util.Calendar

class ReminderTemplateActivity : BaseShareActivity(),
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    val context: androidx.fragment.app.FragmentActivity get() = this

    /**
     * The picked moment; the reminder button sets nowCalendar to the current time before the pickers open.
     */
    val now: Calendar get() = nowCalendar
    @JvmField var nowCalendar: Calendar = Calendar.getInstance()

    @JvmField var notificationId: Int = -1

    /** The reminder image's path and its template size, from the notification's extras. */
    @JvmField var label = ""
    @JvmField var defaultSizeA = 0
    @JvmField var defaultSizeB = 0

    /** Day, month and year the date picker opens at. */
    @JvmField var pendingStateA = 0
    @JvmField var pendingStateB = 0
    @JvmField var pendingStateC = 0

    fun findCachedView(id: Int): View? = findViewById(id)
    fun `_$_findCachedViewById`(id: Int): View? = findViewById(id)

    var year:Int = 50
    var month:Int = 50

    var selectHour = -1
    var selectMinute=-1

    var notificationIntent:Int=-1
    var notificationText:Int=-1
    var notificationImage:Int=-1

    var reminderText:String=""

    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reminder_template)

        val intentFilter = IntentFilter()
        run {
            intentFilter.addAction("ACTION_OPEN_SAVED")
            intentFilter.addAction(AppConstants.IS_PREMIUM_PURCHASED)
            intentFilter.addAction(AppConstants.ACTION_SPECIAL_OFFER)
        }
        registerReceiver(receiver, intentFilter)


        run {
            val intent = Intent()
            intent.action = "ACTION_CLEAR_BACKSTACK"
            this@ReminderTemplateActivity.sendBroadcast(intent)
        }

        run {
            val intent = Intent()
            intent.action = "ACTION_UPDATE_SAVED"
            this@ReminderTemplateActivity.sendBroadcast(intent)
        }

        run { runOnUiThread(ActionRunnable(1, this)) }

        findViewById<ConstraintLayout>(R.id.reminderText).setOnClickListener(
            ActionClickListener(1, this)
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                startActivity(
                    Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                )
                this.finish()
                return true
            }
            else ->{}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        MyApplication.appAccessor
        // This pairs with the registration in onCreate.
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        now[Calendar.YEAR] = year
        // DatePicker months are zero-based like Calendar.MONTH, so the value is stored unchanged.
        now[Calendar.MONTH] = month
        now[Calendar.DAY_OF_MONTH] = dayOfMonth
        // The time picker opens at the hour and minute already held in now; only the date was
        // changed above.
        selectHour = now[Calendar.HOUR_OF_DAY]
        selectMinute = now[Calendar.MINUTE]
        // The last argument is false, so the picker uses 12-hour display.
        val timePickerDialog = TimePickerDialog(this, this,
            selectHour,
            selectMinute,
            false
        )
        // The picker can't be dismissed by back or an outside tap, only through its own buttons.
        timePickerDialog.setCancelable(false)
        timePickerDialog.show()

    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {

        now[Calendar.HOUR_OF_DAY] = hourOfDay
        now[Calendar.MINUTE] = minute

        // Only a moment still in the future is stored and scheduled. Any earlier pick just shows a
        // message and leaves the existing alarm and row as they were.
        if (now.timeInMillis > System.currentTimeMillis()) {
            // The pending alarm for this id is cancelled before the new one is scheduled, so the
            // id ends up with one alarm at the new time.
            AlarmHelper.cancelAlarm(this,notificationId.toString())

            // Store the new reminder time together with the moment of the change
            val reminderDao = MyApplication.appAccessor.reminderDao!!
            val notificationIdText = notificationId.toString()
            val timeInMillis = now.timeInMillis
            // A lookup or update failure is only logged. The alarm below is still scheduled, as it
            // also is when no row exists for this id.
            try {
                val reminder = reminderDao.findById(notificationIdText)
                if (reminder != null) {
                    reminder.time = timeInMillis
                    reminder.customId = System.currentTimeMillis().toString()
                    reminderDao.update(reminder)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            AlarmHelper.scheduleAlarm(
                now.timeInMillis,this,
                notificationId.toString())

            sendBroadcast(Intent().setAction(AppConstants.ACTION_UPDATE_REMINDER))

            UiHelpers.CommonUtils.showSnackbar(
                findViewById<ConstraintLayout>(R.id.layoutRootReminder), getString(
                    R.string.reminder_set_you_ll_be_notified_on_time)
            )

        } else {
            UiHelpers.CommonUtils.showSnackbar(
                findViewById<ConstraintLayout>(R.id.layoutRootReminder), getString(
                    R.string.you_can_not_pick)
            )
        }
    }

    override fun onPause() {
        adsEnabled = false
        super.onPause()
    }

    override fun onResume() {
        adsEnabled = true
        super.onResume()

    }

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                if (intent != null && intent.action != null) {
                    val action = intent.action
                    if (action == AppConstants.ACTION_SPECIAL_OFFER) {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
