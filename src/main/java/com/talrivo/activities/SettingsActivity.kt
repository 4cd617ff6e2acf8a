/*
 * Runs the settings screen: onCreate fills the version, save path and policy rows from
 * storeUserData, wires each row to a click listener and shows either the premium row or the
 * purchase row depending on MyApplication's setup state. Billing starts in onStart through
 * initBilling, after which billingListener, purchaseReceiver and the companion functions query
 * products, clear stored purchase data and redraw the premium rows through refreshPremiumViews.
 * Changing the save folder takes two steps: a storage permission result leads to
 * openDirectoryPicker, and the tree chosen there becomes the new SAVE_PATH in onActivityResult,
 * after which MoveFilesTask moves saved files and rescans both folders. The receiver registered in
 * onCreate is paired with the unregister call in onDestroy.
 */
package com.talrivo.activities

import com.talrivo.utils.CoroutineAsyncTask
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.widget.NestedScrollView
import androidx.emoji2.text.l_2
import billing.BillingHelper
import com.bumptech.glide.Glide
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails
import com.talrivo.pojos.Sale
import app.listeners.ActionClickListener2
import app.listeners.ActionClickListener3
import app.listeners.ActionClickListener4
import app.listeners.ActivityClickListener
import app.listeners.AppSettingsClickListener
import app.listeners.LinkClickSpan
import app.listeners.MenuClickListener
import app.listeners.MultiActionClickListener
import app.listeners.MultiActionClickListener2
import app.listeners.NavClickListener
import app.listeners.NavigationClickListener
import app.listeners.SavedFileCleanupRunnable
import app.listeners.ScreenClickListener
import app.listeners.SettingsBillingListener
import app.listeners.SettingsClickListener
import app.listeners.SettingsPurchaseListener
import app.listeners.SettingsScrollListener
import app.listeners.SettingsSkuListener
import app.listeners.ShareOptionClickListener
import app.listeners.ViewClickListener
import app.tasks4.DeferredAction
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.MediaUrls
import app.asset.UiHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

/**
 * Relies on members from BaseShareActivity such as storeUserData, billingHelper, pendingRequest,
 * selectedLanguage, adsEnabled, dialog and getActivity(); the companion functions reach them
 * through an explicit activity argument.
 */
class SettingsActivity : BaseShareActivity() {
    /**
     * Only onBillingInitialized sets this, to true. resetPurchases returns early while it is
     * false, so a reset broadcast that arrives before billing connects leaves stored purchase data
     * untouched.
     */
    var isBillingReady = false

    /**
     * A plain findViewById with no cache of its own; it returns null when the id is not in the
     * current layout.
     */
    fun findCachedViewById(id: Int): View? = findViewById(id)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Stores 0 under OPEN_COUNT each time this screen is created.
        storeUserData.setInt(0, AppConstants.OPEN_COUNT)
        // All setup sits in one try block, so the first exception ends the rest of onCreate after
        // its stack trace is printed, leaving later rows unwired.
        try {
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            // The filter lists exactly the three actions that purchaseReceiver checks.
            val fil = IntentFilter()
            fil.addAction(AppConstants.PURCHASE_RESET)
            fil.addAction(AppConstants.ACTION_RESTORE_SUCCESS)
            fil.addAction(AppConstants.ACTION_REFRESH)
            findViewById<AppCompatTextView>(R.id.tvVersionNm).text =
                storeUserData.getString(AppConstants.VERSION_NAME)
            registerReceiver(this.purchaseReceiver, fil)
            findViewById<AppCompatTextView>(R.id.tvPath).text =
                storeUserData.getString(AppConstants.SAVE_PATH).toString()
            // RATE_LINK is read with !!, so a missing key throws into the catch below, while an
            // empty string only hides the rate row.
            val buildNo: String = storeUserData.getString(AppConstants.RATE_LINK)!!
            if (buildNo.isNotEmpty()) {
                findViewById<ConstraintLayout>(R.id.rlRate).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.rlRate).setOnClickListener(
                    ShareOptionClickListener(
                        this, 2
                    )
                )
            } else {
                findViewById<ConstraintLayout>(R.id.rlRate).visibility = View.GONE
            }
            findViewById<ConstraintLayout>(R.id.rlPrivatePolicy).setOnClickListener(
                SettingsClickListener(
                    this, 2
                )
            )
            findViewById<ConstraintLayout>(R.id.rlTerms).setOnClickListener(
                NavigationClickListener(
                    this, 4
                )
            )
            findViewById<ConstraintLayout>(R.id.rlShare).setOnClickListener(NavClickListener(3, this))
            findViewById<AppCompatImageView>(R.id.ivHome).setOnClickListener(MenuClickListener(3, this))
            // The update row is visible only when MyApplication reports an update, but its click
            // listener is attached in both cases.
            if (MyApplication.getInstance().hasUpdate()) findViewById<ConstraintLayout>(R.id.rlUpdate).visibility =
                View.VISIBLE
            else findViewById<ConstraintLayout>(R.id.rlUpdate).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.rlUpdate).setOnClickListener(ScreenClickListener(this, 2))
            // On API level 30 and above the choose-path row is hidden and gets no listener; below
            // that it is clickable.
            if (Build.VERSION.SDK_INT >= 30) {
                findViewById<ConstraintLayout>(R.id.rlChoosePath).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.rlChoosePath).setOnClickListener(
                    ViewClickListener(
                        this, 1
                    )
                )
            }
            findViewById<ConstraintLayout>(R.id.rlMoreApps).setOnClickListener(MultiActionClickListener2(2, this))
            findViewById<ConstraintLayout>(R.id.rlRemoveAds).setOnClickListener(
                ActionClickListener4(
                    2, this
                )
            )
            findViewById<ConstraintLayout>(R.id.rlPurchase).setOnClickListener(
                ActivityClickListener(
                    4, this
                )
            )
            findViewById<AppCompatButton>(R.id.btnReset).setOnClickListener(MultiActionClickListener(2, this))
            findViewById<ConstraintLayout>(R.id.rlPremium).setOnClickListener(
                ActionClickListener2(
                    2, this
                )
            )
            findViewById<ConstraintLayout>(R.id.rlPremium).setOnClickListener(
                ActionClickListener3(
                    2, this
                )
            )
            // The null check lets layouts without this scroll view pass; the listener sits on the
            // view tree observer, so it is called for scroll changes anywhere in that tree.
            if (findViewById<NestedScrollView?>(R.id.scrollvw) != null) {
                val scrollViewContent = findViewById<NestedScrollView>(R.id.scrollvw)
                scrollViewContent.viewTreeObserver.addOnScrollChangedListener(
                    SettingsScrollListener(
                        this
                    )
                )
            }
            findViewById<AppCompatTextView>(R.id.tvSecondsVal).text = "v1.1.1"
            // The banner loads only when a sale exists and has a setting_image. Glide shows the
            // URL built with the true flag as a thumbnail until the one built with false arrives,
            // then cross-fades into ivSetting.
            val sale: Sale? = MyApplication.getInstance().getSale()
            if (sale != null && sale.setting_image != null) {
                Glide.with(getActivity())
                    .load(MediaUrls.imageUrl(sale.setting_image!!, false)).thumbnail(
                        Glide.with(getActivity())
                            .load(MediaUrls.imageUrl(sale.setting_image!!, true))
                    ).apply(
                        RequestOptions().centerCrop()
                            .dontTransform()
                    ).transition(
                        DrawableTransitionOptions.withCrossFade()
                    ).into(
                        findViewById<ImageView>(
                            R.id.ivSetting
                        )
                    )
            }
            // The premium and purchase rows are shown one at a time; refreshPremiumViews applies
            // the same toggle again after purchase state changes.
            if (MyApplication.getInstance().isSetupDone()) {
                findViewById<ConstraintLayout>(R.id.rlPremium).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.rlPurchase).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.rlPremium).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.rlPurchase).visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unregisters before super.onDestroy so the receiver stops getting broadcasts before the
     * activity is torn down.
     */
    override fun onDestroy() {
        unregisterReceiver(this.purchaseReceiver)
        super.onDestroy()
    }

    /**
     * The toolbar up arrow closes the screen, and the result from super is still returned for
     * every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * adsEnabled is true only while the screen is between onResume and onPause.
     */
    override fun onPause() {
        adsEnabled = false
        super.onPause()
    }

    /**
     * When WRITE_EXTERNAL_STORAGE came back denied, a dialog that can't be cancelled offers only
     * the settings button; otherwise the save path is settled, the path label refreshed and the
     * folder picker opened.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var dontaskagain = false
        for (i in permissions.indices) {
            val permission = permissions[i]
            // In PackageManager, 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED, so the flag
            // is set when storage write was refused in this result.
            if (permission == "android.permission.WRITE_EXTERNAL_STORAGE"
                && grantResults[i] != 0 && grantResults[i] == -1
            ) {
                dontaskagain = true
            }
        }
        if (dontaskagain) {
            val message = resources.getString(R.string.allow_permission)
            val settingsclicklistener = AppSettingsClickListener(this)
            val builder = AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle)
            builder.setMessage(message)
            val b5: String = resources.getString(R.string.button_settings_lbl)
            builder.setPositiveButton(b5, settingsclicklistener)
            // Without cancel, back presses and outside taps can't dismiss it; the positive button
            // is the only exit.
            builder.setCancelable(false)
            builder.create().show()
        } else {
            try {
                // The stored path is rewritten only while write access is granted.
                if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    val libraryPath = storeUserData.getString(
                        AppConstants.SAVE_PATH
                    )
                    if (libraryPath != null) {
                        // A custom path that differs from the default directory is kept
                        if (libraryPath.isEmpty() || libraryPath == FileUtils.getDefaultDirectory(
                                getActivity()
                            ).absolutePath
                        ) {
                            // For example, an empty stored string, or one equal to the default
                            // directory's absolute path, becomes the main directory's absolute
                            // path.
                            storeUserData.setString(
                                AppConstants.SAVE_PATH,
                                FileUtils.getMainDirectory(getActivity()).absolutePath
                            )
                        }
                    } else {
                        // A missing key also falls back to the main directory.
                        storeUserData.setString(
                            AppConstants.SAVE_PATH,
                            FileUtils.getMainDirectory(getActivity()).absolutePath
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // With write access the label shows the stored path and the hint is cleared; without
            // it the text is blanked so the hint shows.
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                findViewById<AppCompatTextView>(R.id.tvPath).hint = ""
                findViewById<AppCompatTextView>(R.id.tvPath).text =
                    storeUserData.getString(AppConstants.SAVE_PATH)
            } else {
                findViewById<AppCompatTextView>(R.id.tvPath).hint = getString(R.string.hint_path)
                findViewById<AppCompatTextView>(R.id.tvPath).text = ""
            }
            // The picker opens whenever the denied flag was not set, even when the permission
            // check above failed.
            openDirectoryPicker()
        }
    }

    override fun onResume() {
        updatePrivacyPolicy()
        adsEnabled = true
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
        initBilling(this, billingListener)
    }

    /**
     * Only request code 9999, the code openDirectoryPicker uses, is handled, and super is called
     * only for it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 9999) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == RESULT_OK && requestCode == 9999) {
                // Get Uri from Storage Access Framework.
                val treeUri = data!!.data ?: return
                // A tree URI path normally looks like /tree/primary:Music/App; everything after
                // the first colon is kept, giving Music/App, which is resolved against external
                // storage and suffixed with the app name. With no colon, indexOf gives -1, so the
                // whole path is kept.
                val pth = treeUri.path
                val rel = File(pth!!)
                var path = rel.absolutePath
                path =
                    path.substring(path.indexOf(":") + 1)
                val base = Environment.getExternalStorageDirectory()
                val result = File(base, path).absolutePath + "/" + getString(R.string.app_name)
                // The old path is read before being overwritten so the task can rescan the source
                // folder afterwards; it is read with !!, so a missing value throws before the task
                // starts.
                val oldPath =
                    storeUserData.getString(AppConstants.SAVE_PATH)
                storeUserData.setString(
                    AppConstants.SAVE_PATH, result
                )
                findViewById<AppCompatTextView>(R.id.tvPath).text = result
                MoveFilesTask(oldPath!!).execute()
            }
        }
    }

    /**
     * Opens the system folder-tree picker inside a chooser titled from R.string.lbl_folder; the
     * result comes back to onActivityResult under 9999, and a launch failure is only logged.
     */
    fun openDirectoryPicker() {
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            startActivityForResult(
                Intent.createChooser(intent, getString(R.string.lbl_folder)),
                9999
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Three flags go into buildLinksHtml: watermark is true until setup is done, and the other two
     * tell whether the app and base policy links are stored. The returned text is used as a format
     * string.
     */
    fun updatePrivacyPolicy() {
        val watermark = !MyApplication.getInstance().isSetupDone()
        val appPolicyLink = storeUserData.getString(
            AppConstants.PRIVACY_POLICY_LINK
        )!!.isNotEmpty()
        val countryPolicyLink = storeUserData.getString(
            AppConstants.POLICY_BASE_LINK
        )!!.isNotEmpty()
        val policyTxt =
            buildLinksHtml(watermark, appPolicyLink, countryPolicyLink, false)
        val policyTxt2 = storeUserData.getString(AppConstants.POLICY_BASE_LINK)
        val countCd = storeUserData.getString(AppConstants.COUNTRY_CODE)!!.lowercase(
            Locale.getDefault()
        )
        // The country link is the base link, a dash and the lowercased country code; for example
        // base policy and code DE give policy-de.
        val policyTxtNw = "$policyTxt2-$countCd"
        val tvTermsNPOlicy = findViewById<TextView>(R.id.textViewPrivacyPolicy)
        if (policyTxt.isNotEmpty()) {
            // With setup done the format gets the app link, or the country link when the app link
            // is empty, followed by the country link; before setup an empty string is put in front
            // of those two arguments.
            setLinkedText(
                getActivity(), findViewById(R.id.textViewPrivacyPolicy), if (MyApplication.getInstance().isSetupDone()) String.format(
                    policyTxt,
                    if (storeUserData.getString(AppConstants.PRIVACY_POLICY_LINK)!!
                            .isNotEmpty()
                    ) storeUserData.getString(AppConstants.PRIVACY_POLICY_LINK)!! else policyTxtNw,
                    policyTxtNw
                ) else String.format(
                    policyTxt, "",
                    if (storeUserData.getString(AppConstants.PRIVACY_POLICY_LINK)!!
                            .isNotEmpty()
                    ) storeUserData.getString(AppConstants.PRIVACY_POLICY_LINK)!! else policyTxtNw,
                    policyTxtNw
                )
            )
            tvTermsNPOlicy.visibility = View.VISIBLE
        } else tvTermsNPOlicy.visibility = View.GONE
        // Posted to the view's message queue, so the runnable runs after this method has set the
        // text and visibility.
        findViewById<TextView>(R.id.textViewPrivacyPolicy).post(tasks.LinkTextRunnable(3, this, policyTxtNw))
    }

    /**
     * Repeats onCreate's premium and purchase row toggle; applyPurchaseState calls it in finally,
     * so rows follow each purchase check.
     */
    fun refreshPremiumViews() {
        try {
            if (MyApplication.getInstance().isSetupDone()) {
                findViewById<ConstraintLayout>(R.id.rlPremium).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.rlPurchase).visibility = View.GONE
            } else {
                findViewById<ConstraintLayout>(R.id.rlPremium).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.rlPurchase).visibility = View.VISIBLE
            }
            // The delayed task is posted, after 1000 ms, only when getActivity() is a
            // MainActivity.
            if (getActivity() is MainActivity) {
                Handler().postDelayed(
                    l_2(
                        5,
                        this
                    ), 1000
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Parses legacy HTML and swaps every URLSpan for a LinkClickSpan over the same range with the
     * same flags, so taps reach LinkClickSpan. The string given to it is the visible text under
     * the span, and the old span is passed along too.
     */
    fun setLinkedText(activity: AppCompatActivity, textView: TextView, text: String) {
        val spanned = Html.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val strBuilder = SpannableStringBuilder(spanned)
        val urls = strBuilder.getSpans(0, spanned.length, URLSpan::class.java)
        for (span in urls) {
            val start = strBuilder.getSpanStart(span)
            val end = strBuilder.getSpanEnd(span)
            val url = strBuilder.subSequence(start, end).toString()
            val flags = strBuilder.getSpanFlags(span)
            val clickable: LinkClickSpan = LinkClickSpan(
                url, activity, this, span
            )
            // The new span is set before the old one is removed, while start, end and flags read
            // from it still hold; LinkMovementMethod is what lets the new spans receive taps.
            strBuilder.setSpan(clickable, start, end, flags)
            strBuilder.removeSpan(span)
        }
        textView.text = strBuilder
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * On initialization billing is marked ready and owned purchases are loaded, and success there
     * leads to resetPurchases; after a purchase, owned purchases are reloaded with a listener that
     * ignores the outcome.
     */
    var billingListener: BillingHelper.BillingHandler = object : BillingHelper.BillingHandler {
        override fun onBillingInitialized() {
            isBillingReady = true
            if (billingHelper != null) {
                if (billingHelper!!.isInitialized()) billingHelper!!.loadOwnedPurchases(
                    ResetPurchaseListener(this@SettingsActivity)
                )
            }
        }

        override fun onProductPurchased(
            sku: String,
            purchase: PurchaseInfo?
        ) {
            if (billingHelper != null) {
                if (billingHelper!!.isInitialized()) billingHelper!!.loadOwnedPurchases(
                    NoOpPurchaseListener()
                )
            }
        }

        override fun onBillingError() {}
        override fun onPurchaseHistoryRestored() {}
    }

    /**
     * On success it runs resetPurchases, which clears stored data and loads owned purchases again
     * with SettingsBillingListener; failure does nothing.
     */
    class ResetPurchaseListener(val activity: SettingsActivity) : BillingHelper.PurchasesListener {
        override fun onSuccess() {
            try {
                resetPurchases(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFailure() {}
    }

    /**
     * Used where owned purchases must be reloaded but neither outcome needs handling.
     */
    class NoOpPurchaseListener : BillingHelper.PurchasesListener {
        override fun onFailure() {}
        override fun onSuccess() {}
    }

    /**
     * Each action is checked on its own, and a null intent matches none. PURCHASE_RESET clears
     * purchase state, a restore success shows a snackbar on clSettingMain, and a refresh posts a
     * deferred action after 480 ms.
     */
    val purchaseReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && (intent.action == AppConstants.PURCHASE_RESET)) {
                resetPurchases(this@SettingsActivity)
            }
            if (intent != null && (intent.action == AppConstants.ACTION_RESTORE_SUCCESS)) {
                UiHelpers.CommonUtils.showSnackbar(
                    findViewById<ConstraintLayout>(R.id.clSettingMain),
                    getString(R.string.restore_purchase_success)
                )
            }
            if (intent != null && intent.action == AppConstants.ACTION_REFRESH) {
                val refreshSHandler = Handler()
                refreshSHandler.postDelayed(DeferredAction(6, this@SettingsActivity), 480)
            }
        }
    }

    /**
     * Moves saved files into the new SAVE_PATH in doInBackground behind a progress dialog that
     * can't be cancelled, then rescans the old and new folders. The dialog it shows is held
     * outside this task, not by the task.
     */
    inner class MoveFilesTask(val sourcePath: String) :
        CoroutineAsyncTask<Void?, Void?, Void?>() {
        var filesList = ArrayList<File>()
        override fun onPreExecute() {
            val message = getString(R.string.move_files)
            try {
                dialog = Dialog(getActivity())
                dialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                // FLAG_NOT_FOCUSABLE is set before show() and cleared right after it.
                dialog!!.window!!.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                dialog!!.setContentView(R.layout.progress_bar)
                dialog!!.setCancelable(false)
                val tvMessage = dialog!!.findViewById<View>(R.id.tvMessage) as AppCompatTextView
                tvMessage.text = message
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                // The dialog is shown only when it exists and is not already visible.
                if (dialog != null && !dialog!!.isShowing) {
                    dialog!!.show()
                    dialog!!.window!!.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The list is walked from the last index down to 0, skipping files whose parent folder no
         * longer exists. Each file goes to a File built from the current SAVE_PATH, which
         * onActivityResult set before starting the task. An exception stops the loop, so files not
         * yet reached stay in place.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                filesList =
                    FileUtils.getSavedFiles(getActivity())
                var i = filesList.size - 1
                while (i > -1) {
                    if (filesList[i].parentFile != null && filesList[i].parentFile!!
                            .exists()
                    ) {
                        FileUtils.moveFile(
                            filesList[i],
                            File(
                                storeUserData.getString(
                                    AppConstants.SAVE_PATH
                                )!!
                            )
                        )
                    }
                    i--
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * Both folders are rescanned so media listings show the move; the cleanup runnable gets
         * this task and the activity and runs 2500 ms later.
         */
        override fun onPostExecute(aVoid: Void?) {
            try {
                FileUtils.scanDirectory(getActivity(), File(sourcePath))
                FileUtils.scanDirectory(
                    getActivity(),
                    File(
                        storeUserData.getString(
                            AppConstants.SAVE_PATH
                        )!!
                    )
                )
                Handler().postDelayed(SavedFileCleanupRunnable(this, this@SettingsActivity), 2500)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Static helpers that take the activity explicitly. The billing calls here and in
     * resetPurchases run only while billingHelper exists and is initialized, and exceptions are
     * printed, not rethrown.
     */
    companion object {
        const val NO_VALUE = 0
        const val DEFAULT_STATE = 0

        @JvmStatic
        fun queryLifetimeSku(activity: SettingsActivity) {
            try {
                val otherSku: MutableList<String> = ArrayList()
                otherSku.add("prod.lifetime")
                if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) activity.billingHelper!!.getProductDetails(
                    otherSku as List<String>,
                    SettingsSkuListener(activity)
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun querySubscriptions(activity: SettingsActivity, purchase: Boolean) {
            try {
                val otherSku: MutableList<String> = ArrayList()
                otherSku.add("sub.monthly")
                otherSku.add("sub.yearly")
                if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) activity.billingHelper!!.getSubscriptionDetails(
                    otherSku as List<String>,
                    SettingsPurchaseListener(activity, purchase)
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun updatePriceLabel(
            activity: SettingsActivity,
            details: SkuDetails
        ) {
            try {
                if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) {
                    if (!(activity.billingHelper!!.isPurchased("prod.lifetime") || activity.billingHelper!!.isPurchased(
                            "prod.lifetime.offer"
                        ) || activity.billingHelper!!.isPurchased("prod.lifetime.sale"))
                    ) {
                        val sdf = SimpleDateFormat("dd MMM yyyy")
                        if (activity.billingHelper != null && activity.billingHelper!!.isInitialized()) {
                            if (activity.billingHelper!!.isSubscribed(details.productId)) activity.findViewById<AppCompatTextView>(
                                R.id.tvSubTit
                            ).text = activity.storeUserData.getString(
                                AppConstants.PLAN_TEXT
                            )
                        }
                        return
                    }
                    if (details.productId == "prod.lifetime") {
                        activity.findViewById<AppCompatTextView>(R.id.tvSubTit)
                            .text = activity.getString(R.string.life_time)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun applyPurchaseState(
            activity: SettingsActivity,
            purchase: Boolean
        ) {
            try {
                val prev: Boolean =
                    activity.storeUserData.getBoolean("key_is_premium_purchased")
                activity.storeUserData.setBoolean(
                    "key_is_premium_purchased",
                    activity.pendingRequest
                )
                activity.storeUserData.setBoolean(
                    AppConstants.PURCHASE_RESET,
                    activity.pendingRequest
                )
                if (prev != activity.pendingRequest) {
                    val intentToP = Intent()
                    intentToP.action = AppConstants.ACTION_PREMIUM_CHANGED
                    activity.sendBroadcast(intentToP)
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                activity.refreshPremiumViews()
            }
        }

        @JvmStatic
        fun resetPurchases(activity: SettingsActivity) {
            try {
                if (activity.billingHelper == null || !activity.isBillingReady || !activity.billingHelper!!.isInitialized()) return
                activity.selectedLanguage = ""
                activity.pendingRequest = false
                activity.storeUserData.setString(AppConstants.PURCHASE_DATA, "")
                activity.storeUserData.setString(AppConstants.PLAN_TEXT, "")
                activity.billingHelper!!.loadOwnedPurchases(
                    SettingsBillingListener(activity)
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
}
