/*
 * Lets the user write feedback or an issue report, attach up to three gallery images, and send it
 * all as an email with device and purchase details added to the body. Tapping an attachment slot
 * runs ensureStoragePermission, which either opens the picker or asks for storage permission
 * first; the slot's request code travels through the permission result and the picker result, so
 * onActivityResult knows which photoUri field and preview to fill. On submit, onClick gathers the
 * non-null URIs, builds the body and launches a Gmail-targeted send intent through a chooser,
 * falling back to a hand-built chooser if that fails. The views are looked up in onCreate, so
 * every later handler depends on onCreate having run first.
 */
package com.talrivo.activities

import android.Manifest
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.asset.AppConstants
import app.asset.UiHelpers
import app.listeners.FeedbackCancelListener
import app.listeners.FeedbackToggleListener
import app.listeners.StoragePermissionClickListener
import app.listeners.ToggleListener
import com.bumptech.glide.Glide
import com.talrivo.MyApplication
import com.talrivo.R
import kotlinx.android.synthetic.main.activity_feedback.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FeedbackActivity : BaseShareActivity(), View.OnClickListener {
    /**
     * Tappable attachment slots. Each slot starts the picker with its own request code.
     */
    var attachLayout1: RelativeLayout? = null
    var attachLayout2: RelativeLayout? = null
    var attachLayout3: RelativeLayout? = null
    /**
     * Stays null until the user picks an image for its slot; on submit only the non-null URIs are
     * attached, so attachments keep slot order with gaps removed.
     */
    var photoUri1: Uri? = null
    var photoUri2: Uri? = null
    var photoUri3: Uri? = null
    var previewImage1: ImageView? = null
    var previewImage2: ImageView? = null
    var previewImage3: ImageView? = null
    @JvmField
    var feedbackRadio: RadioButton? = null
    @JvmField
    var issueRadio: RadioButton? = null
    /**
     * Chooses the email subject on submit, "Feedback" when true and "Issue" when false; it starts
     * as true.
     */
    @JvmField
    var isFeedback = true
    /**
     * These codes link a slot to both its permission request and its picker result, so a picked
     * image lands in the slot that was tapped.
     */
    val pickRequestCode1 = 101
    val pickRequestCode2 = 102
    val pickRequestCode3 = 103
    var submitButton: AppCompatButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setSupportActionBar(toolbar)
        supportActionBar!!.apply {
            setDisplayHomeAsUpEnabled(true)
            toolbar.title = ""
            toolbar.subtitle = ""
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
        feedbackRadio = findViewById(R.id.feedbackRadioButton)
        issueRadio = findViewById(R.id.issueRadioButton)
        submitButton = findViewById(R.id.submitButton)
        attachLayout1 = findViewById(R.id.attachLayout1)
        attachLayout2 = findViewById(R.id.attachLayout2)
        attachLayout3 = findViewById(R.id.attachLayout3)
        previewImage1 = findViewById(R.id.previewImage1)
        previewImage2 = findViewById(R.id.previewImage2)
        previewImage3 = findViewById(R.id.previewImage3)
        // The checked radio gets the dark tint and the other gets the lighter gray.
        tintRadioButton("#353535", feedbackRadio)
        tintRadioButton("#979797", issueRadio)
        // The listeners get this activity, so they can reach its @JvmField members.
        feedbackRadio!!.setOnCheckedChangeListener(ToggleListener(this, 0))
        issueRadio!!.setOnCheckedChangeListener(FeedbackToggleListener(this))
        submitButton!!.setOnClickListener(this)
        attachLayout1!!.setOnClickListener(this)
        attachLayout2!!.setOnClickListener(this)
        attachLayout3!!.setOnClickListener(this)
        editText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Any non-empty text enables submit, even whitespace only; onClick trims the text
                // again, so a body of spaces enables the button but sends nothing.
                if (s.isNotEmpty()) {
                    submitButton!!.isEnabled = true
                    submitButton!!.background = ContextCompat.getDrawable(
                        this@FeedbackActivity,
                        R.drawable.btn_toolbar_next_enable
                    )
                } else {
                    submitButton!!.isEnabled = false
                    submitButton!!.background = ContextCompat.getDrawable(
                        this@FeedbackActivity,
                        R.drawable.btn_toolbar_next_disable
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable) {

            }

        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like back. super is still called, and its return value is
        // passed on.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The first two branches test the same check both ways, so one of them matches every call.
     */
    fun ensureStoragePermission(requestCode: Int) {
        when {
            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED -> openGalleryPicker(requestCode)

            ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED -> {
                // True after an earlier denial. In that case a dialog explains the request first,
                // and its Grant listener gets the slot code so the retry keeps the same slot.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder(activity, R.style.AlertDialogCustom).apply {
                        setTitle("Need Storage Permission")
                        setMessage("This app needs storage permission.")
                        setPositiveButton("Grant", StoragePermissionClickListener(this@FeedbackActivity, requestCode))
                        setNegativeButton("Cancel", FeedbackCancelListener())
                        show()
                    }
                } else {
                    // requestCode is the slot code, so onRequestPermissionsResult can open the
                    // picker for that same slot.
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
                }
            }

            else -> openGalleryPicker(requestCode)
        }
    }

    /**
     * If starting the picker throws twice, a snackbar is shown on the submit button instead of
     * crashing.
     */
    fun openGalleryPicker(requestCode: Int) {
        try {
            val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
            galleryIntent.type = "image/*"
            startActivityForResult(galleryIntent, requestCode)
        } catch (e: Exception) {
            try {
                val galleryIntent = Intent(Intent.ACTION_GET_CONTENT)
                galleryIntent.type = "image/*"
                startActivityForResult(galleryIntent, requestCode)
            } catch (e2: Exception) {
                UiHelpers.CommonUtils.showSnackbar(submitButton!!, getString(R.string.no_gallery_app))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result with no intent leaves the slot's current image and URI
        // unchanged.
        if (data == null || resultCode != RESULT_OK) return
        try {
            val uri = data.data ?: return
            // Any code other than 101 or 102 goes to the third slot, including 103.
            when (requestCode) {
                pickRequestCode1 -> {
                    photoUri1 = uri
                    Glide.with(this).load(photoUri1).into(previewImage1!!)
                    // The placeholder icon is hidden once the URI's string form is non-empty, so
                    // the loaded preview shows in its place.
                    img1.visibility = if (photoUri1.toString().isNotEmpty()) View.GONE else View.VISIBLE
                }
                pickRequestCode2 -> {
                    photoUri2 = uri
                    Glide.with(this).load(photoUri2).into(previewImage2!!)
                    img2.visibility = if (photoUri2.toString().isNotEmpty()) View.GONE else View.VISIBLE
                }
                else -> {
                    photoUri3 = uri
                    Glide.with(this).load(photoUri3).into(previewImage3!!)
                    img3.visibility = if (photoUri3.toString().isNotEmpty()) View.GONE else View.VISIBLE
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This ignores grantResults and checks the permission again directly; the picker opens only if
     * storage access is now granted, using the same slot code.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            openGalleryPicker(requestCode)
        }
    }

    companion object {
        const val NONE = 0
        @JvmStatic
        fun tintRadioButton(color: String, radioButton: RadioButton?) {
            val colorStateList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.textColorSecondary),
                    intArrayOf(android.R.attr.colorAccent)
                ), intArrayOf(Color.parseColor(color), Color.parseColor(color)))
            radioButton!!.buttonTintList = colorStateList
        }
    }

    override fun onClick(view: View) {
        // Debounce across all clicks, with the stored value used as the time of the last accepted
        // click. A click at 10,000 ms elapsed stores 10,000, so a click at 10,400 ms gives 400 <
        // 600 and is dropped; a click at 10,700 ms is handled.
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset < 600) return
        AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
        when (view.id) {
            R.id.attachLayout1 -> ensureStoragePermission(pickRequestCode1)
            R.id.attachLayout2 -> ensureStoragePermission(pickRequestCode2)
            R.id.attachLayout3 -> ensureStoragePermission(pickRequestCode3)
            R.id.submitButton -> {
                val editText = findViewById<AppCompatEditText>(R.id.editText)
                // A body that is empty after trimming makes submit do nothing, with no message
                // shown.
                if (editText.text.toString().trim().isNotEmpty()) {
                    val uris = arrayListOf<Uri>()
                    photoUri1?.let { uris.add(it) }
                    photoUri2?.let { uris.add(it) }
                    photoUri3?.let { uris.add(it) }
                    val context: Context = activity
                    // The !! throws if no feedback address was returned, so one must be stored
                    // before submit.
                    val email = prefs.getString(AppConstants.FEEDBACK_EMAIL)!!
                    val subject = if (isFeedback) "Feedback" else "Issue"
                    var body = editText.text.toString().trim()

                    // Device details
                    val isPurchased: Boolean = prefs.getBoolean(AppConstants.IS_PREMIUM_PURCHASED)
                    val displayMetrics = DisplayMetrics()
                    val activityManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    // widthPixels and heightPixels are filled from the default display, and the
                    // body reports them as width*height, for example 1080*2340.
                    activityManager.defaultDisplay.getMetrics(displayMetrics)
                    val availableWidth = displayMetrics.widthPixels
                    val availableHeight = displayMetrics.heightPixels
                    val mi: ActivityManager.MemoryInfo = ActivityManager.MemoryInfo()
                    val activityManager2 = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager2.getMemoryInfo(mi)
                    // The body reports raw mi.availMem in bytes, not this megabyte value.
                    val availableMegs: Long = mi.availMem / 1048576L

                    // Time of day only, with 24-hour hours and an AM/PM marker, so 2:05:09 in the
                    // afternoon shows as "14:05:09 PM".
                    val sdf = SimpleDateFormat("HH:mm:ss a", Locale.getDefault())
                    val currentDateandTime = sdf.format(Date())

                    //Get Country Code
                    val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // Locale.ROOT gives the same uppercase result in every locale, so "in" becomes
                    // "IN" even under a Turkish default locale.
                    val countryIso = telephonyManager.networkCountryIso

                    body += "\n\n"
                    body += "======Do not delete this======\n"
                    body += "App name: ${context.getString(R.string.app_name)}" + "\n"
                    body += "App Version : 1.1.1" + "\n"
                    body += "Brand : ${Build.BRAND}" + "\n"
                    body += "Manufacturer : ${Build.MANUFACTURER}" + "\n"
                    body += "Model : ${Build.MODEL}" + "\n"
                    body += "Android Version : ${Build.VERSION.RELEASE}" + "\n"
                    body += "SDK : ${Build.VERSION.SDK_INT}" + "\n"
                    body += "Free Memory : " + mi.availMem + "\n"
                    body += "Screen Resolution : " + availableWidth + "*" + availableHeight + "\n"
                    body += "Time : " + currentDateandTime + "\n"
                    body += "Package Name: ${context.packageName}\n"
                    body += "Contry Code: ${countryIso.uppercase(Locale.ROOT)}\n"

                    if (isPurchased) {
                        // Preferences file is named after the package, dots replaced by underscores
                        val skuPrefs: SharedPreferences = context.getSharedPreferences(
                            Regex("\\.").replace(context.packageName, "_").lowercase(Locale.getDefault()),
                            Context.MODE_PRIVATE
                        )!!
                        // A missing or unknown SKU id reports "None" instead of leaving the line
                        // out.
                        val offer = when (skuPrefs.getString(AppConstants.PREMIUM_SKUID, "")) {
                            "prod.lifetime" -> "Lifetime"
                            "sub.yearly" ->  "Year"
                            "sub.monthly" ->  "Month"
                            "prod.lifetime.sale" -> "Sale Lifetime"
                            "prod.lifetime.offer" -> "Offer Lifetime"
                            else -> "None"
                        }
                        body += "Purchase : $offer\n"

                        // This opens the same package-named preferences file that the SKU was read
                        // from.
                        val orderPrefs: SharedPreferences = context.getSharedPreferences(
                            Regex("\\.").replace(context.packageName, "_").lowercase(Locale.getDefault()),
                            Context.MODE_PRIVATE
                        )!!
                        val aString: String = orderPrefs.getString("ORDER_ID", "")!!
                        // The order line is added only when an order id was stored.
                        if (aString.isNotEmpty()) {
                            body += "Order ID : $aString\n"
                        }
                    }

                    // The user id comes from the application context's package-named preferences
                    // file, using the same name derivation as the purchase preferences.
                    val appContext: Context = MyApplication.getInstance().appContext!!
                    val userPrefs: SharedPreferences = appContext.getSharedPreferences(
                        Regex("\\.").replace(appContext.packageName, "_").lowercase(Locale.getDefault()),
                        Context.MODE_PRIVATE
                    )!!
                    body += "User ID: ${userPrefs.getString(AppConstants.ANDROID_DEVICE_TOKEN, "")!!}\n"

                    // SEND_MULTIPLE lets EXTRA_STREAM carry a list, so zero to three images fit in
                    // one message.
                    val i = Intent(Intent.ACTION_SEND_MULTIPLE)
                    i.type = "text/plain"
                    // Restricting to the Gmail package means the chooser lists only Gmail's
                    // handlers; if none exist, the fallback below runs.
                    i.setPackage("com.google.android.gm")
                    // mailList
                    i.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                    i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + "(" + subject + ")")
                    i.putExtra(Intent.EXTRA_TEXT, body)
                    // EXTRA_STREAM is added only when at least one image was picked.
                    if (uris.size > 0) i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    // Lets the receiving mail app read the picked content URIs, which this app's
                    // grant would otherwise not cover.
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        // the user needs to choose the email client
                        context.startActivity(Intent.createChooser(i, context.getString(R.string.text_send_contact_text)))
                    } catch (ex: ActivityNotFoundException) {
                        // The fallback queries plain ACTION_SEND text handlers with flags NONE (0)
                        // and builds explicit copies of the message for matching apps.
                        val pm: PackageManager = context.packageManager
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "text/plain"
                        val resInfo: List<ResolveInfo> = pm.queryIntentActivities(sendIntent, NONE)
                        val intentList = ArrayList<LabeledIntent>()

                        // the user must choose the application to open our intent
                        val chooserIntent = Intent.createChooser(i, context.getString(R.string.text_send_contact_text))
                        var packageName: String
                        // A package whose name contains "android.email" only gets its package set
                        // on i. A package containing "android.gm" gets a copy of the full message
                        // aimed at its exact activity, labelled with that app's name and icon.
                        for (resolveInfo in resInfo) {
                            packageName = resolveInfo.activityInfo.packageName
                            if (packageName.contains("android.email", ignoreCase = false)) {
                                i.setPackage(packageName)
                            } else if (packageName.contains("android.gm", ignoreCase = false)) {
                                val intent = Intent()
                                intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                                intent.action = Intent.ACTION_SEND_MULTIPLE
                                intent.type = "text/plain"
                                // mailList
                                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                                intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + "(" + subject + ")")
                                intent.putExtra(Intent.EXTRA_TEXT, body)
                                if (uris.size > 0) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intent.component = ComponentName(packageName, resolveInfo.activityInfo.name)
                                intentList.add(LabeledIntent(intent, packageName, resolveInfo.loadLabel(pm), resolveInfo.icon))
                            }
                        }
                        // The labelled intents are added to the chooser as extra targets next to
                        // whatever the wrapped intent i resolves to.
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toTypedArray())
                        context.startActivity(chooserIntent)
                    }
                }
            }
        }
    }

}
