/*
 * Runs the screen shown after a poster image is saved, with share buttons, an ad area and a
 * control that sets or edits a reminder for that image. onCreate reads the image path and edit
 * flag from the launching intent, bumps save counters in storeUserData, registers actionReceiver
 * and sends several broadcasts. It then looks up any stored reminder for the image to set
 * hasReminder and the schedule label, and actionReceiver repeats that lookup whenever
 * ACTION_UPDATE_REMINDER arrives. Picking a time runs showDatePicker, then onDateSet, then
 * onTimeSet, which creates or reschedules a reminder and broadcasts ACTION_UPDATE_REMINDER so the
 * label refreshes. On the fourth online save, UploadDataTask collects device and locale details
 * and passes them to otherViewModel.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.app.ActivityManager
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.widget.f1_2
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.ImageFileLocator
import app.asset.UiHelpers
import app.listeners.ActivityClickListener
import app.listeners.RemoveAdsClickListener
import app.listeners.SaveTemplateRunnable
import app.listeners.SnackbarActionListener
import app.listeners.ActionRunnable5 as DelayedAction
import app.tasks.ResultHandler
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.notification.OneSignalUtils
import com.talrivo.pojos.ReminderItem
import com.talrivo.retrofit.RetrofitHelper
import reminder.schedule.ReminderScheduler
import org.json.JSONObject
import java.io.File
import java.util.Calendar
import java.util.Locale

/**
 * Implements both picker listeners so the dialogs it opens with itself as listener report back to
 * onDateSet and onTimeSet on this same instance.
 */
class SaveTemplateActivity : BaseShareActivity(), DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    /**
     * Calls findViewById every time and stores nothing, unlike viewCached below.
     */
    fun findCachedViewById(id: Int): android.view.View? = findViewById(id)

    /**
     * Set from the reminder lookup: true only when the first loaded ReminderItem has a non-empty
     * imagePath. onTimeSet reads it to choose between scheduling a new reminder and moving the
     * existing one.
     */
    @JvmField
    var hasReminder: Boolean = false
    /**
     * Taken from the intent extra. When true, back, home and the settings item call
     * restartToSplash(false) instead of finish().
     */
    @JvmField
    var editMode: Boolean = false
    /**
     * Empty when the launching intent carries no "imagePath" extra; used both for the reminder
     * lookup and as the image of a newly built reminder.
     */
    @JvmField
    var imagePath: String = ""
    /**
     * Stays -1 until onDateSet copies the hour and minute from now, then seeds the time picker.
     */
    var hourOfDay: Int = -1
    var minuteOfHour: Int = -1
    /**
     * With monthOfYear and year below, passed unchanged as the date picker's initial date in
     * showDatePicker; each starts at -1.
     */
    @JvmField
    var dayOfMonth: Int = -1
    @JvmField
    var monthOfYear: Int = -1
    @JvmField
    var year: Int = -1
    /**
     * Holds at most one item after a lookup, because only the single DAO result is wrapped.
     * Lookups replace the list rather than append to it. onTimeSet reads index 0.
     */
    var reminders: ArrayList<ReminderItem> = ArrayList()
    var repeatInterval: Int = 0
    var repeatType: Int = 0

    /**
     * Handles three of the five actions registered in onCreate; ACTION_OPEN_SAVED and
     * ACTION_CLEAR_DETAIL_MONTHS reach it but match no branch.
     */
    val actionReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context?,
                intent: Intent?,
            ) {
                // Everything runs inside try, so a failed cast or a null DAO only prints a stack
                // trace and leaves the label as it was.
                try {
                    if (intent != null && intent.action != null) {
                        // A premium purchase makes setupAdView look at isSetupDone again.
                        if (intent.action == AppConstants.IS_PREMIUM_PURCHASED) {
                            setupAdView()
                        }
                        if (intent.action == AppConstants.ACTION_SPECIAL_OFFER) {
                            // Handler() binds to the looper of the thread running onReceive, so
                            // DelayedAction runs there 480 ms later.
                            android.os.Handler().postDelayed(
                                DelayedAction(2, this@SaveTemplateActivity),
                                480,
                            )
                        }
                        if (intent.action == AppConstants.ACTION_UPDATE_REMINDER) {
                            // Cleared first so that, when no reminder is found, the list stays
                            // empty and the label falls back to set_reminder.
                            reminders.clear()
                            val reminderDao =
                                MyApplication.instance
                                    .reminderDao!!
                            // Paths containing "Pictures" are looked up by the saved preview path
                            // that FileUtils builds from the file's base name. For example,
                            // ".../Pictures/poster12.jpg" is looked up by the preview path for
                            // "poster12". Any other path is used as is.
                            val path =
                                if (imagePath.contains("Pictures")) {
                                    FileUtils.getSavedPreviewPath(hostActivity, File(imagePath).nameWithoutExtension)
                                } else {
                                    imagePath
                                }
                            val reminder = reminderDao.findByImagePath(path)
                            // Wraps the DAO row in a ReminderItem; if building it throws, the
                            // trace is printed and the list stays empty.
                            val iteme: ArrayList<ReminderItem> = ArrayList()
                            if (reminder != null) {
                                try {
                                    iteme.add(
                                        ReminderItem(
                                            reminder.id.toString(),
                                            reminder.imagePath,
                                            reminder.imageWidth,
                                            reminder.imageHeight,
                                            reminder.time,
                                            reminder.customId,
                                        ),
                                    )
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            if (iteme.size > 0) {
                                reminders = iteme
                            }
                            // Label and flag agree: edit_reminder with hasReminder true only for a
                            // first item whose imagePath is not empty, set_reminder otherwise,
                            // including the empty list.
                            if (reminders.size > 0) {
                                if (reminders[0].imagePath.isNotEmpty()) {
                                    hasReminder = true
                                    (viewCached(R.id.txtSetSchedule) as TextView).text = MyApplication.instance.appContext!!.getString(R.string.edit_reminder)
                                } else {
                                    hasReminder = false
                                    (viewCached(R.id.txtSetSchedule) as TextView).text = MyApplication.instance.appContext!!.getString(R.string.set_reminder)
                                }
                            } else {
                                hasReminder = false
                                (viewCached(R.id.txtSetSchedule) as TextView).text = MyApplication.instance.appContext!!.getString(R.string.set_reminder)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_save_template)
        // The toolbar must be installed before supportActionBar is read on the next line, or the
        // !! throws.
        setSupportActionBar(viewCached(R.id.toolbar) as Toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The editor sends the saved poster's path and whether it came from the editor.
        imagePath = intent.getStringExtra("imagePath") ?: ""
        editMode = intent.getBooleanExtra("editMode", false)
        // Actions must be registered before the ACTION_UPDATE_REMINDER broadcast further down is
        // sent; onDestroy unregisters the same receiver.
        val filter = IntentFilter()
        filter.addAction("ACTION_OPEN_SAVED")
        filter.addAction(AppConstants.IS_PREMIUM_PURCHASED)
        filter.addAction(AppConstants.ACTION_SPECIAL_OFFER)
        filter.addAction(AppConstants.ACTION_UPDATE_REMINDER)
        filter.addAction("ACTION_CLEAR_DETAIL_MONTHS")
        registerReceiver(actionReceiver, filter)
        // Sends ACTION_CLEAR_BACKSTACK to whatever receivers other screens have registered.
        val intent = Intent()
        intent.action = "ACTION_CLEAR_BACKSTACK"
        sendBroadcast(intent)
        // putInt takes the value first and the key second. Each creation adds one to both save
        // counters, e.g. a stored 3 becomes 4.
        storeUserData.putInt(storeUserData.getInt(AppConstants.SAVE_COUNT) + 1, AppConstants.SAVE_COUNT)
        storeUserData.putInt(storeUserData.getInt(AppConstants.SAVE_COUNT_NEW) + 1, AppConstants.SAVE_COUNT_NEW)
        val intent1 = Intent()
        intent1.action = "ACTION_UPDATE_SAVED"
        sendBroadcast(intent1)
        val intent2 = Intent()
        intent2.action = AppConstants.ACTION_UPDATE_REMINDER
        sendBroadcast(intent2)
        runOnUiThread(
            f1_2(
                3,
                this,
            ),
        )
        // Same lookup as the ACTION_UPDATE_REMINDER branch of actionReceiver, run here so the
        // label is right on first display.
        reminders.clear()
        val reminderDao =
            MyApplication.instance
                .reminderDao!!
        // Same path rule as in actionReceiver: files under "Pictures" are looked up by their saved
        // preview path.
        val path =
            if (imagePath.contains("Pictures")) {
                FileUtils.getSavedPreviewPath(hostActivity, File(imagePath).nameWithoutExtension)
            } else {
                imagePath
            }
        val reminder = reminderDao.findByImagePath(path)
        val iteme: ArrayList<ReminderItem> = ArrayList()
        if (reminder != null) {
            try {
                iteme.add(
                    ReminderItem(
                        reminder.id.toString(),
                        reminder.imagePath,
                        reminder.imageWidth,
                        reminder.imageHeight,
                        reminder.time,
                        reminder.customId,
                    ),
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (iteme.size > 0) {
            reminders = iteme
        }
        // Sets the schedule label and hasReminder by the same rule as actionReceiver.
        if (reminders.size > 0) {
            if (reminders[0].imagePath.isNotEmpty()) {
                (viewCached(R.id.txtSetSchedule) as TextView).text = MyApplication.instance.appContext!!.getString(R.string.edit_reminder)
                hasReminder = true
            } else {
                (viewCached(R.id.txtSetSchedule) as TextView).text = MyApplication.instance.appContext!!.getString(R.string.set_reminder)
                hasReminder = false
            }
        } else {
            (viewCached(R.id.txtSetSchedule) as TextView).text = MyApplication.instance.appContext!!.getString(R.string.set_reminder)
            hasReminder = false
        }
        (viewCached(R.id.rltSetSchedule) as ConstraintLayout).setOnClickListener(ActivityClickListener(3, this))
        viewCached(R.id.imageViewWhatsApp)!!.setOnClickListener(app.listeners.ToolbarActionClickListener(2, this))
        viewCached(R.id.imageViewInstagram)!!.setOnClickListener(app.listeners.ShareOptionClickListener(this, 1))
        viewCached(R.id.imageViewFacebook)!!.setOnClickListener(app.listeners.MultiActionClickListener(1, this))
        viewCached(R.id.imageViewShare)!!.setOnClickListener(app.listeners.ActionClickListener2(1, this))
        // Each runnable is posted to the decor view, so it runs later on the main thread, in array
        // order, after onCreate has returned.
        for (show in arrayOf(app.tasks4.UiActionRunnable(2, this), app.listeners.ViewUpdateRunnable(0, this),
                app.listeners.ActionRunnable5(2, this), app.tasks4.DeferredAction(5, this))) window.decorView.post(show)
        // activeNetworkInfo is read twice; a null first read or any exception counts as offline.
        var isNetworkAvailable = try {
            val cmg = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (cmg.activeNetworkInfo != null) {
                cmg.activeNetworkInfo!!.isConnected
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
        if (isNetworkAvailable) {
            // Only online creations advance IS_USER_DATA_COUNT, so offline saves never bring the
            // upload closer.
            storeUserData.putInt(storeUserData.getInt("IS_USER_DATA_COUNT") + 1, "IS_USER_DATA_COUNT")
            // Device details are uploaded once, on the fourth save made while online
            if (storeUserData.getInt("IS_USER_DATA_COUNT") == 4) {
                UploadDataTask().execute()
            }
        }
        // isSetupDone hides the ad container outright. Otherwise a banner loads only when
        // AD_STATUS is 1 or 2; any other value leaves the container as laid out.
        if (MyApplication.instance.isSetupDone) {
            (viewCached(R.id.adContainer) as ConstraintLayout).visibility = View.GONE
        } else {
            if (storeUserData.getInt(AppConstants.AD_STATUS) == 1 || storeUserData.getInt(AppConstants.AD_STATUS) == 2) {

                MyApplication.instance.admobUtils.loadBanner(
                    viewCached(
                        R.id.adContainer,
                    ) as ConstraintLayout,
                    getString(R.string.admob_banner_after_save),
                    getString(R.string.facebook_banner_after_save),
                )
            }
        }
        // The observer is tied to this activity's lifecycle, so ResultHandler stops receiving
        // updates once the activity is destroyed.
        otherViewModel.userDetailsLiveData.observe(this, ResultHandler(1, this))
    }

    /**
     * Mirrors the toolbar home button: in edit mode the app restarts to the splash screen instead
     * of popping back to the editor.
     */
    override fun onBackPressed() {
        if (editMode) {
            restartToSplash(false)
        } else {
            finish()
        }
    }

    /**
     * Returning true makes the inflated menu_save_template items appear in the toolbar.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_save_template, menu)
        return true
    }

    /**
     * DatePicker months are zero-based like Calendar.MONTH, so the value is stored unchanged. The
     * hour and minute already in now become the time picker's starting point.
     */
    override fun onDateSet(
        view: DatePicker?,
        yearParam: Int,
        monthOfYearParam: Int,
        dayOfMonthParam: Int,
    ) {
        this.now.set(Calendar.YEAR, yearParam)
        this.now.set(Calendar.MONTH, monthOfYearParam)
        this.now.set(Calendar.DAY_OF_MONTH, dayOfMonthParam)
        this.hourOfDay = now.get(Calendar.HOUR_OF_DAY)
        this.minuteOfHour = now.get(Calendar.MINUTE)
        // The last argument false opens a 12-hour picker. It is not cancelable, so the user must
        // pick a time before reaching onTimeSet.
        val timePickerDialog =
            TimePickerDialog(
                this,
                this,
                hourOfDay,
                minuteOfHour,
                false,
            )
        timePickerDialog.setCancelable(false)
        timePickerDialog.show()
    }

    /**
     * Pairs with registerReceiver in onCreate; unregistering before super.onDestroy keeps the
     * receiver from firing on a destroyed screen.
     */
    override fun onDestroy() {
        MyApplication.instance
        unregisterReceiver(actionReceiver)
        super.onDestroy()
    }

    /**
     * Home behaves like back: restart to splash in edit mode, otherwise finish.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                if (editMode) {
                    restartToSplash(false)
                } else {
                    finish()
                }
                return true
            }

            // Broadcasts two clear actions and resets ImageFileLocator's folder and file list
            // before leaving the screen. A failure in the reset is logged and does not stop the
            // exit.
            R.id.action_setting -> {
                val intent = Intent()
                intent.action = "ACTION_CLEAR_BACKSTACK_WORKSPACE"
                sendBroadcast(intent)
                val intent1 = Intent()
                intent1.action = "ACTION_CLEAR_DETAIL_MONTHS"
                sendBroadcast(intent1)
                try {
                    ImageFileLocator.folder = ""
                    ImageFileLocator.fileNames.clear()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (editMode) {
                    restartToSplash(false)
                } else {
                    finish()
                }
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * adsEnabled is true only between onResume and onPause.
     */
    override fun onPause() {
        adsEnabled = false
        super.onPause()
    }

    /**
     * Checking isSetupDone again on resume hides the banner if it became true while the screen was
     * paused.
     */
    override fun onResume() {
        adsEnabled = true
        if (MyApplication.instance.isSetupDone) {
            (viewCached(R.id.adContainer) as ConstraintLayout).visibility = View.GONE
        }
        super.onResume()
    }

    /**
     * Only a moment later than now is accepted. For example, picking 09:00 today at 10:00 shows
     * you_can_not_pick and saves nothing, and no update broadcast is sent.
     */
    override fun onTimeSet(
        view: TimePicker?,
        hourOfDayParam: Int,
        minuteParam: Int,
    ) {
        this.now.set(Calendar.HOUR_OF_DAY, hourOfDayParam)
        this.now.set(Calendar.MINUTE, minuteParam)
        if (now.timeInMillis > System.currentTimeMillis()) {
            // With no reminder, a new one is scheduled. Its customId is the current time in
            // milliseconds as a string.
            if (!hasReminder) {
                // The new reminder takes its date from now and the raw imagePath, not the preview
                // path used for lookups.
                val reminderObj = ReminderScheduler.Builder(applicationContext)
                reminderObj.title = getString(R.string.reminder_title)
                reminderObj.body = getString(R.string.reminder_message)
                reminderObj.color = -65536
                reminderObj.largeIcon = -1
                reminderObj.imagePath = imagePath
                reminderObj.date = now.time
                reminderObj.customId = System.currentTimeMillis().toString()
                reminderObj.smallIcon = R.mipmap.ic_launcher_talrivo
                ReminderScheduler(reminderObj)
                showSnackbar(MyApplication.instance.getString(R.string.reminder_added))
            } else if (reminders.size > 0) {
                // Rescheduling runs in order: cancel the old alarm by notificationAutoId, update
                // the stored row's time and customId, then schedule the same id at the new time.
                // If findById returns null, the alarm is still rescheduled.
                ReminderScheduler.AlarmHelper.cancelAlarm(hostActivity, reminders[0].notificationAutoId)
                val reminderDao =
                    MyApplication.instance
                        .reminderDao!!
                run {
                    val customId = reminders[0].notificationAutoId
                    val time = now.timeInMillis
                    try {
                        val reminder = reminderDao.findById(customId)
                        if (reminder != null) {
                            reminder.time = time
                            run {
                                val customId1 = System.currentTimeMillis().toString()
                                reminder.customId = customId1
                                reminderDao.update(reminder)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                ReminderScheduler.AlarmHelper.scheduleAlarm(now.timeInMillis, hostActivity, reminders[0].notificationAutoId)
                val msg: String = MyApplication.instance.getString(R.string.reminder_set_you_ll_be_notified_on_time)
                showSnackbar(msg)
            } else {
                // hasReminder true with an empty reminders list ends here with something_wrong,
                // and nothing is scheduled.
                val msg: String = MyApplication.instance.getString(R.string.something_wrong)
                showSnackbar(msg)
            }
            // Sent after all three future-time branches so that actionReceiver reloads the
            // reminder and resets the label.
            val intent = Intent()
            intent.action = AppConstants.ACTION_UPDATE_REMINDER
            sendBroadcast(intent)
        } else {
            UiHelpers.CommonUtils.showSnackbar(
                viewCached(R.id.layoutRootSaveTemplate) as ConstraintLayout,
                MyApplication.instance.getString(R.string.you_can_not_pick),
            )
        }
    }

    /**
     * When isSetupDone is false, SaveTemplateRunnable is posted to run on the nativeAd card after
     * 650 ms and the remove-ads header gets its click listener. In every path the card's
     * visibility is then set to GONE.
     */
    fun setupAdView() {
        try {
            if (MyApplication.instance.isSetupDone) {
                (viewCached(R.id.nativeAd) as CardView).visibility = View.GONE
            } else {
                (viewCached(R.id.nativeAd) as CardView).postDelayed(
                    SaveTemplateRunnable(),
                    650,
                )
                (viewCached(R.id.txtRemoadsHEader) as TextView).setOnClickListener(
                    RemoveAdsClickListener(
                        1,
                        this,
                    ),
                )
            }
            (viewCached(R.id.nativeAd) as CardView).visibility = View.GONE
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Builds the same key/value pairs twice: in the header map that goes to
     * otherViewModel.syncAlUserDetails, and in a JSON object saved under USER_DETAILS_JSON. Any
     * exception in the outer try, such as a missing preference string hitting !!, skips both the
     * save and the sync. It always returns null.
     */
    inner class UploadDataTask : CoroutineAsyncTask<Void, Void, Any>() {
        override fun doInBackground(vararg params: Void): Any? {
            try {
                val totalStorage = FileUtils.getStorageUsageMb(hostActivity).toString()
                val jsonObject = JSONObject()
                val headers = RetrofitHelper().buildHeaders()
                // Country and state codes are uppercased with the device's default locale; names
                // are sent as stored.
                headers.put("country_code", storeUserData.getString(AppConstants.COUNTRY_CODE)!!.uppercase(Locale.getDefault()))
                jsonObject.put("country_code", storeUserData.getString(AppConstants.COUNTRY_CODE)!!.uppercase(Locale.getDefault()))
                headers.put("country_name", storeUserData.getString(AppConstants.COUNTRY_NAME)!!)
                jsonObject.put("country_name", storeUserData.getString(AppConstants.COUNTRY_NAME)!!)
                headers.put("state_code", storeUserData.getString(AppConstants.STATE_CODE)!!.uppercase(Locale.getDefault()))
                jsonObject.put("state_code", storeUserData.getString(AppConstants.STATE_CODE)!!.uppercase(Locale.getDefault()))
                headers.put("state_name", storeUserData.getString(AppConstants.STATE_NAME)!!)
                jsonObject.put("state_name", storeUserData.getString(AppConstants.STATE_NAME)!!)
                headers.put("city_name", storeUserData.getString(AppConstants.CITY_NAME)!!)
                jsonObject.put("city_name", storeUserData.getString(AppConstants.CITY_NAME)!!)
                val versionName = "1.1.1 (57)"
                headers.put("app_version", versionName)
                jsonObject.put("app_version", versionName)
                // OS release, brand, manufacturer and model come straight from android.os.Build.
                val osVersion = Build.VERSION.RELEASE
                headers.put("os_version", osVersion)
                jsonObject.put("os_version", osVersion)
                val brand = Build.BRAND
                headers.put("brand", brand)
                jsonObject.put("brand", brand)
                val manufacturer = Build.MANUFACTURER
                headers.put("manufacturer", manufacturer)
                jsonObject.put("manufacturer", manufacturer)
                val model = Build.MODEL
                headers.put("model", model)
                jsonObject.put("model", model)
                headers.put("data_size", totalStorage)
                jsonObject.put("data_size", totalStorage)
                headers.put("onesignal_player_id", OneSignalUtils.getOneSignalPlayerId(hostActivity))
                jsonObject.put("onesignal_player_id", OneSignalUtils.getOneSignalPlayerId(hostActivity))
                headers.put("language_name", UiHelpers.CommonUtils.languageDisplayName)
                jsonObject.put("language_name", UiHelpers.CommonUtils.languageDisplayName)
                headers.put("language_code", UiHelpers.CommonUtils.languageCode)
                jsonObject.put("language_code", UiHelpers.CommonUtils.languageCode)
                headers.put("app_language_name", storeUserData.getString(AppConstants.APP_LANGUAGE_NAME)!!)
                jsonObject.put("app_language_name", storeUserData.getString(AppConstants.APP_LANGUAGE_NAME))
                headers.put("app_language_code", storeUserData.getString(AppConstants.APP_LANGUAGE_CODE)!!)
                jsonObject.put("app_language_code", storeUserData.getString(AppConstants.APP_LANGUAGE_CODE))
                headers.put("sdk_version", Build.VERSION.SDK_INT.toString())
                jsonObject.put("sdk_version", Build.VERSION.SDK_INT.toString())
                run {
                    // Both the header and the JSON read the same preference key from the same
                    // file, so they carry the same token.
                    val ANDROID_DEVICE_TOKEN_Key = AppConstants.ANDROID_DEVICE_TOKEN
                    // The preferences file name is the package name with dots replaced by
                    // underscores and lowercased, e.g. "com.talrivo" gives "com_talrivo". A
                    // missing token is sent as an empty string.
                    val androidDeviceToken: String =
                        MyApplication.instance.appContext!!
                            .getSharedPreferences(
                                MyApplication.instance
                                    .appContext!!.packageName.replace(".", "_")
                                    .lowercase(
                                        Locale.getDefault(),
                                    ),
                                Context.MODE_PRIVATE,
                            ).getString(ANDROID_DEVICE_TOKEN_Key, "")!!
                    headers.put("unique_token", androidDeviceToken)
                    jsonObject.put(
                        "unique_token",
                        MyApplication.instance
                            .appContext!!
                            .getSharedPreferences(
                                MyApplication.instance
                                    .appContext!!.packageName.replace(
                                        ".",
                                        "_",
                                    ).lowercase(
                                        Locale.getDefault(),
                                    ),
                                Context.MODE_PRIVATE,
                            ).getString(ANDROID_DEVICE_TOKEN_Key, "")!!,
                    )
                }
                // Display and memory lookups have their own try, so a failure here only drops
                // resolution, ram and free_memory, and the upload continues.
                try {
                    val displayMetrics = DisplayMetrics()
                    (
                        (
                            MyApplication.instance
                                .appContext!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                        ).defaultDisplay
                    ).getMetrics(displayMetrics)
                    val widthPixels = displayMetrics.widthPixels
                    val heightPixels = displayMetrics.heightPixels
                    val mi = ActivityManager.MemoryInfo()
                    val activityManager = MyApplication.instance.appContext!!.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager.getMemoryInfo(mi)
                    // MemoryInfo reports bytes; dividing by 1048576 gives mebibytes. Math.rint
                    // rounds halves to the even neighbour, so 2048.5 becomes 2048 and 2049.5
                    // becomes 2050.
                    val availableMegs = mi.availMem.toDouble() / 1048576L
                    val megAvailable = mi.totalMem.toDouble() / 1048576L
                    // Resolution is sent as width and height joined by an asterisk, e.g.
                    // "1080*2400".
                    headers.put("resolution", "$widthPixels*$heightPixels")
                    jsonObject.put("resolution", "$widthPixels*$heightPixels")
                    // The "ram" key takes totalMem and "free_memory" takes availMem, each in whole
                    // mebibytes.
                    headers.put("ram", Math.rint(megAvailable).toInt().toString())
                    jsonObject.put("ram", Math.rint(megAvailable).toInt().toString())
                    headers.put("free_memory", Math.rint(availableMegs).toInt().toString())
                    jsonObject.put("free_memory", Math.rint(availableMegs).toInt().toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The "pro" flag is the string "1" when isSetupDone, otherwise "0".
                if (MyApplication.instance.isSetupDone) {
                    headers.put("pro", "1")
                    jsonObject.put("pro", "1")
                } else {
                    headers.put("pro", "0")
                    jsonObject.put("pro", "0")
                }
                // The JSON is written to storeUserData before the headers are handed to the view
                // model.
                storeUserData.putString(AppConstants.USER_DETAILS_JSON, jsonObject.toString())
                otherViewModel.syncAlUserDetails(headers)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    /**
     * Must be assigned before onDateSet or onTimeSet runs, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var now: Calendar

    /**
     * Keyed by view id. When findViewById finds nothing, the getOrPut lambda returns null from
     * viewCached, so misses are not stored and are tried again on the next call. A hit stays for
     * the activity's lifetime.
     */
    val viewCache = mutableMapOf<Int, View>()

    // Looks a view up by id once and keeps it for later calls
    fun viewCached(id: Int): View? = viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }

    /**
     * minDate is the current time, so past days cannot be chosen. The dialog is not cancelable and
     * hands the chosen date to onDateSet.
     */
    fun showDatePicker() {
        val datePickerDialog =
            DatePickerDialog(
                this,
                this,
                year,
                monthOfYear,
                dayOfMonth,
            )
        datePickerDialog.datePicker.minDate = System.currentTimeMillis()
        datePickerDialog.setCancelable(false)
        datePickerDialog.show()
    }

    /**
     * Replaces the standard snackbar content: the built-in text is hidden, and snackbar_saved is
     * inflated with its icon hidden and msg in its text view. The inflated view is added at index
     * 0 with the padding removed. Its action button gets a listener holding this snackbar. Any
     * failure, such as a missing root view, is only logged.
     */
    fun showSnackbar(msg: String) {
        try {
            val snackView: Snackbar = Snackbar.make(viewCached(R.id.layoutRootSaveTemplate) as ConstraintLayout, "", Snackbar.LENGTH_LONG)
            val snackBarView = snackView.view as Snackbar.SnackbarLayout
            snackBarView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).visibility = View.INVISIBLE
            val customView = LayoutInflater.from(hostActivity).inflate(R.layout.snackbar_saved, null)
            val imgType = customView.findViewById<AppCompatImageView>(R.id.icon)
            imgType.visibility = View.GONE
            customView.findViewById<AppCompatTextView>(R.id.text).text = msg
            val btnAction = customView.findViewById<AppCompatTextView>(R.id.txtAction)
            btnAction.setOnClickListener(
                SnackbarActionListener(
                    this,
                    snackView,
                ),
            )
            snackBarView.setPadding(0, 0, 0, 0)
            snackBarView.addView(customView, 0)
            snackView.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        const val EMPTY_FLAG = 0
    }
}
