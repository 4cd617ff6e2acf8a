/*
 * Provides a base activity whose onCreate sets up shared state and whose helpers handle image
 * sharing, billing, user sync and dialogs for subclasses. onCreate must run first. It fills the
 * lateinit activity and preference store, applies the saved app language, registers with the event
 * bus, fetches the activity-scoped view models and opens the process-wide Room database, and every
 * later helper reads those fields. Share flows run as CoroutineAsyncTask subclasses that copy a
 * preview into the app cache in the background, then build ACTION_SEND intents with FileProvider
 * URIs in onPostExecute. Billing state feeds updateSubscriptionStatus and UserDetailsUploadTask,
 * which merges device, location and purchase data into a cached JSON blob and posts it as a form,
 * while SaveShareDataTask chains into FetchInstallTask. The companion holds static dialog,
 * fragment and HTML-link builders that act on an instance passed in.
 */
package com.talrivo.activities

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import app.asset.LocaleHelper
import androidx.room.Room
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.EditActivity
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails
import com.talrivo.notification.OneSignalUtils
import com.talrivo.pojos.Data
import com.talrivo.pojos.SettingContent
import com.talrivo.pojos.ZipFileData
import com.talrivo.retrofit.RetrofitHelper
import com.talrivo.roomDb.AppDatabaseRoom
import com.talrivo.utils.CoroutineAsyncTask
import com.talrivo.viewModel.CountryViewModel
import com.talrivo.viewModel.DayViewMode
import com.talrivo.viewModel.EditViewModel
import com.talrivo.viewModel.FilterViewModel
import com.talrivo.viewModel.FontViewModel
import com.talrivo.viewModel.GraphicViewModel
import com.talrivo.viewModel.HomeViewModel
import com.talrivo.viewModel.OtherViewModel
import com.talrivo.viewModel.PremiumViewModel
import com.talrivo.viewModel.SearchViewModel
import app.editing.listeners.ActivityResultHelper
import ads.AdManager as AdHelper
import app.download.ArchiveDownloader
import app.listeners.HiltBaseActivity
import billing.BillingManager
import app.asset.AppConstants
import app.asset.UiHelpers.CommonUtils
import app.asset.FileUtils
import app.asset.MediaUrls
import app.asset.PreferenceStore
import app.resultcontract.StartActivityForResultContract
import app.content.db.CacheDao
import app.content.db.ContentDao
import app.content.db.ImageStore
import app.content.db.StickerDao
import callback.DatabaseCallback
import events.BillingEventListener
import events.EventManager as EventBus
import app.utils.DeviceDetails as AppUtils
import okhttp3.ResponseBody
import editor.panel.PanelFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext

/**
 * BillingEventListener is met only by an empty onBillingStateChanged, so billing events reach this
 * class but change nothing unless a subclass overrides that method.
 */
open class BaseShareActivity : HiltBaseActivity(), BillingEventListener {
    /**
     * Receives download(fontCatalog) from FontDownloadTask only when the task reports the whole
     * catalog as present; while it is null no callback is made at all.
     */
    var fontListener: ArchiveDownloader? = null
    /**
     * Set to this in onCreate, so reading it, or calling any helper that uses it, before then
     * throws UninitializedPropertyAccessException. The JvmName on the getter keeps the generated
     * JVM getter from clashing with the explicit getActivity() function declared below.
     */
    @get:JvmName("activityValue") lateinit var activity: AppCompatActivity
    /**
     * Built by showLoadingDialog without being shown, shown by showExistingLoadingDialog and
     * cleared by dismissLoadingDialog, which drops the reference only for a dialog that is
     * currently showing.
     */
    var loadingDialog: Dialog? = null
    @JvmField
    var dialog: Dialog? = null
    @JvmField
    var lastActionTime: Long = 0
    var eventBus: EventBus? = null
    /**
     * Holds the latest dialog from showAlertDialog; each call replaces this reference without
     * dismissing the dialog it held before.
     */
    @JvmField var alertDialog: AlertDialog? = null
    /**
     * Created in onCreate from the activity; the share, sync, install and font code read and write
     * every preference through it, so it must exist before any task runs. Its getter is renamed to
     * avoid a clash with getStoreUserData(), the same reason as for activity.
     */
    @get:JvmName("storeUserDataValue") lateinit var storeUserData: PreferenceStore
    var adHelper: AdHelper? = null
    var snackbar: Snackbar? = null
    @JvmField
    var selectedLanguage = ""
    /**
     * Stays null when initBilling finds no billing service; onStop calls release on it at each
     * stop but keeps the reference.
     */
    @get:JvmName("billingHelperValue") var billingHelper: BillingManager? = null

    /**
     * Filled in onCreate from a ViewModelProvider scoped to this activity, so each lookup returns
     * the same instance for the activity's lifetime, including across configuration changes.
     */
    @get:JvmName("homeViewModelValue") lateinit var homeViewModel: HomeViewModel
    @get:JvmName("dayViewModelValue") lateinit var dayViewModel: DayViewMode
    lateinit var filterViewModel: FilterViewModel
    lateinit var fontViewModel: FontViewModel
    lateinit var graphicViewModel: GraphicViewModel
    @get:JvmName("otherViewModelValue") lateinit var otherViewModel: OtherViewModel
    lateinit var countryViewModel: CountryViewModel
    lateinit var searchViewModel: SearchViewModel

    /**
     * Point at the single AppDatabaseRoom instance and its DAOs once onCreate has run, and stay
     * null until then.
     */
    var appDatabase: AppDatabaseRoom? = null
    var settingDao: CacheDao? = null
    var templateDao: ContentDao? = null
    /**
     * Alias that returns templateDao, the DAO obtained from appDao().
     */
    val contentDao: ContentDao? get() = templateDao
    var downloadDao: StickerDao? = null
    var resourceDao: ImageStore? = null

    // The activity, its preference store and view models under the names the helpers use.
    val parentActivity: AppCompatActivity get() = activity
    val currentActivity: AppCompatActivity get() = activity
    fun currentActivity(): AppCompatActivity = activity
    fun getActivityContext(): AppCompatActivity = activity
    @get:JvmName("activityContextValue") val activityContext: AppCompatActivity get() = activity
    @get:JvmName("preferenceStoreValue") val preferenceStore: PreferenceStore get() = storeUserData
    fun getActivity(): AppCompatActivity = activity
    fun getHostActivity(): AppCompatActivity = activity
    fun hostActivity(): AppCompatActivity = activity
    @get:JvmName("hostActivityValue") val hostActivity: AppCompatActivity get() = activity
    fun getStoreUserData(): PreferenceStore = storeUserData
    fun saveStoreUserData(): PreferenceStore = storeUserData
    fun getPreferenceStore(): PreferenceStore = storeUserData
    fun getPrefs(): PreferenceStore = storeUserData
    @get:JvmName("prefsValue") val prefs: PreferenceStore get() = storeUserData
    fun getHomeViewModel(): HomeViewModel = homeViewModel
    fun getDayViewModel(): DayViewMode = dayViewModel
    fun getOtherViewModel(): OtherViewModel = otherViewModel
    fun getBillingHelper(): BillingManager? = billingHelper
    val billingManager: BillingManager? get() = billingHelper

    var billingAvailable = true
    @JvmField var adsEnabled = true
    /**
     * Returns adsEnabled under another name and has no link to the activity's lifecycle state.
     */
    val isActive: Boolean get() = adsEnabled
    var syncEnabled = true
    /**
     * Reset to true at the start of each FontDownloadTask; setting it to false while a task runs
     * stops further fetches and makes that task report failure.
     */
    var fontDownloadAllowed = true
    var reviewManager: ReviewManager? = null
    /**
     * Set when a review flow request succeeds, before the flow itself is launched, so it stays
     * false if the request fails.
     */
    var reviewLaunched = false
    var pendingRequest = false

    /**
     * Built as a field initializer, so it is created with this activity and a
     * StartActivityForResultContract during construction, before onCreate runs.
     */
    val activityResultLauncher =
        ActivityResultHelper<Intent, ActivityResult>(this, StartActivityForResultContract())

    /**
     * Creates the ReviewManager on the first call and reuses it afterwards. Both review calls are
     * asynchronous: if requestReviewFlow fails nothing happens, and if it succeeds the returned
     * ReviewInfo goes to launchReviewFlow, with a RatedAppCallback attached to that flow's
     * success.
     */
    fun requestInAppReview() {
        reviewManager = reviewManager ?: ReviewManagerFactory.create(applicationContext ?: this)

        reviewManager!!.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                reviewLaunched = true
                val reviewInfo = task.result
                reviewManager!!.launchReviewFlow(this, reviewInfo).addOnSuccessListener(app.tasks4.RatedAppCallback(this))
            }
        }
    }

    /**
     * Decides whether UserDetailsUploadTask runs now. Any exception, such as a failing preference
     * read, is printed and swallowed, and then nothing is uploaded.
     */
    fun syncUserDataIfNeeded(billingManager: BillingManager) {
        try {
            val previousSyncTime = storeUserData.getLong(AppConstants.LONG_PREVIOUS_SYNC_TIME)
            val currentSyncTime = storeUserData.getLong(AppConstants.LONG_CURRENT_SYNC_TIME)
            val savedBuildCode = storeUserData.getInt(AppConstants.INT_LAST_SYNC_CODE)
            val oneDayMillis = 24 * 60 * 60 * 1000L
            val oneSignalId = storeUserData.getString(AppConstants.STRING_ONESIGNAL_PLAYER_ID)
            val savedOneSignalId = storeUserData.getString(AppConstants.SAVED_ONESIGNAL_PLAYER_ID)

            // A sync is due when the stored OneSignal player id differs from the saved one, the
            // stored last-sync code is not 57, no previous sync time exists, or more than a day
            // separates the current and previous sync times. Example: previous 1,000 and current
            // 86,401,001 give a gap of 86,400,001 ms, above oneDayMillis (86,400,000), so the sync
            // is due. A gap of exactly one day is not enough, because the test is strictly
            // greater.
            val shouldSync = oneSignalId != savedOneSignalId ||
                    savedBuildCode != 57 ||
                    previousSyncTime <= 0 ||
                    (currentSyncTime - previousSyncTime) > oneDayMillis

            val settingContent: SettingContent? = MyApplication.getInstance().settingContent
            // Unless the server asks for a sync, upload only when one is due or the region is targeted
            if ((settingContent == null || settingContent.data.user_sync == 1) && !shouldSync) {
                // In this branch an upload needs both usable billing and a targeted region, and
                // the return below then skips the general path.
                if (billingManager.canUseBilling()
                    && AppUtils.isTargetedRegion(activity)
                ) {
                    val uploadTask = UserDetailsUploadTask(billingManager)
                    uploadTask.execute()
                }
                return
            }
            // Reached when a sync is due or the server settings carry a user_sync other than 1;
            // only usable billing is required here. UserDetailsUploadTask repeats its own
            // user_sync and region check before sending.
            if (billingManager.canUseBilling()) {
                val uploadTask = UserDetailsUploadTask(billingManager)
                uploadTask.execute()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A dialog that exists but is not showing is kept, so showExistingLoadingDialog can still show
     * it later. A showing one is dismissed and dropped, after which a new one has to come from
     * showLoadingDialog.
     */
    fun dismissLoadingDialog() {
        try {
            if (loadingDialog != null && loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
                loadingDialog = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Final, so subclasses cannot change the order. LocaleHelper.onAttach runs on the incoming
     * context before super attaches it, then on the application context, and the new context is
     * stored as MyApplication's appContext, which the share, sync and dialog code reads strings
     * from. A null newBase throws at the !! before anything is attached.
     */
    final override fun attachBaseContext(newBase: Context?) {
        val context = newBase!!
        LocaleHelper.onAttach(context)
        super.attachBaseContext(context)
        LocaleHelper.onAttach(MyApplication.getInstance().applicationContext)
        MyApplication.getInstance().appContext = context
    }

    /**
     * Looks for services that answer the billing bind intent, restricted to the
     * com.android.vending package. A non-empty result sets billingAvailable and builds and
     * initializes a BillingManager with the activity, the encoded key constant and the caller's
     * callback. With no such service billingAvailable becomes false and billingHelper keeps
     * whatever it held. Exceptions are printed and swallowed.
     */
    fun initBilling(activity: Activity, iBillingHandler: BillingManager.BillingCallback) {
        try {
            val packageManager = activity.packageManager
            val billingServiceIntent =
                Intent("com.android.vending.billing.InAppBillingService.BIND")
            billingServiceIntent.setPackage("com.android.vending")
            val resolveInfoList = packageManager.queryIntentServices(billingServiceIntent, 0)

            billingAvailable = if (resolveInfoList != null && resolveInfoList.size > 0) {
                true
            } else {
                false
            }

            if (billingAvailable) {
                billingHelper = BillingManager(activity, AppConstants.BASE64_ENCODED_PUBLIC_KEY, iBillingHandler)
                billingHelper!!.initialize()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }


    /**
     * Starts SplashActivity with CLEAR_TOP and NEW_TASK and fromDeepLink set to true, then
     * finishes this activity. The static cache-clear flag is set before startActivity so the new
     * screen can read it; this method only ever sets the flag and never clears it.
     */
    fun restartToSplash(isLocalCacheClear: Boolean) {
        val intent = Intent(activity, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            .putExtra("fromDeepLink", true)
        if (isLocalCacheClear) {
            AppConstants.isLocalCacheClear = true
        }
        startActivity(intent)

        // No animation finish
        overridePendingTransition(0, 0)
        finish()
    }

    /**
     * Writes one status line to STRING_SUBSCRIPTION_STATUS. An active sub.monthly or sub.yearly
     * gets its text followed by the expiry date from computeExpiryDate and a period, and any other
     * subscribed id stores an empty string. A null skuDetails throws at the !!, and the catch
     * swallows it.
     */
    fun updateSubscriptionStatus(skuDetails: SkuDetails?, billingProcessor: BillingManager) {
        try {
            // SimpleDateFormat without a Locale uses the default locale, which onCreate sets from
            // the app language, so month abbreviations follow that language.
            val dateFormat: DateFormat = SimpleDateFormat("dd MMM yyyy")

            if (billingProcessor.isSubscribed(skuDetails!!.productId)) {

                storeUserData.setString(
                    AppConstants.STRING_SUBSCRIPTION_STATUS, when (skuDetails.productId) {
                        "sub.monthly" -> MyApplication.getInstance().appContext!!.getString(
                            R.string.you_subscribed_for_monthly_plan
                        ) + " " + dateFormat.format(
                            computeExpiryDate(
                                skuDetails,
                                billingProcessor
                            )
                        ) + "."

                        "sub.yearly" -> MyApplication.getInstance().appContext!!.getString(
                            R.string.you_subscribed_for_yearly_plan
                        ) + " " + dateFormat.format(
                            computeExpiryDate(
                                skuDetails,
                                billingProcessor
                            )
                        ) + "."

                        else -> ""
                    }
                )
            } else {
                // Reached only for ids that are not subscribed. prod.lifetime gets the lifetime
                // text and other purchased ids an empty string. When neither check passes nothing
                // is written, so the earlier status stays.
                if (billingProcessor.isPurchased(skuDetails.productId)) {

                    storeUserData.setString(
                        AppConstants.STRING_SUBSCRIPTION_STATUS, when (skuDetails.productId) {
                            "prod.lifetime" -> MyApplication.getInstance().appContext!!.getString(
                                R.string.you_have_purchased_lifetime_subscription
                            )
                            else -> ""
                        }
                    )
                }

            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The FileProvider authority is the package name plus .provider. getUriForFile throws
     * IllegalArgumentException when the file lies outside the paths that provider exposes, and
     * that failure, like any other here, ends in the app_not_found snackbar. The read-URI flag
     * gives the chosen app temporary read access to the content URI.
     */
    fun shareImage(view: View, filePath: String) {
        try {
            val mShareIntent = Intent()
            mShareIntent.action = Intent.ACTION_SEND
            mShareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            mShareIntent.type = "image/*"
            val shareFile = File(filePath)
            mShareIntent.putExtra(
                Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(
                    activity, activity.packageName + ".provider",
                    shareFile
                )
            )
            mShareIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.share_text)
            )

            // With share details the message is their text, a blank line and the feedback email.
            // Without them it is the fallback string, one newline and the email. Both end in a
            // space.
            val shareDetails = MyApplication.getInstance().getShareApp()
            val shareMessage = if (shareDetails != null) {
                shareDetails.link
                shareDetails.text + " \n\n" + storeUserData.getString(AppConstants.STRING_FEEDBACK_EMAIL) + " "
            } else {
                activity.getString(R.string.share_message_without_link) + " \n" +
                        storeUserData.getString(AppConstants.STRING_FEEDBACK_EMAIL) + " "
            }
            mShareIntent.putExtra(
                Intent.EXTRA_TEXT,
                shareMessage
            )
            // createChooser shows the app picker each time, even when the user has a default
            // handler for this intent type.
            startActivity(
                Intent.createChooser(
                    mShareIntent, MyApplication.getInstance().appContext!!.getString(R.string.share_text)
                )
            )
        } catch (e: Exception) {
            CommonUtils.showSnackbarWithContext(
                activity,
                view,
                MyApplication.getInstance().appContext!!.getString(R.string.app_not_found)
            )
            e.printStackTrace()
        }
    }

    /**
     * Targets com.facebook.katana directly with the file URI and a fixed text extra. The
     * need_install_fb snackbar appears both when the package check fails and when anything else
     * throws, including the URI lookup.
     */
    fun shareToFacebook(view: View, filePath: String) {
        try {
            val isFacebookAppInstalled = CommonUtils.isPackageInstalled(
                activity,
                "com.facebook.katana"
            )
            if (isFacebookAppInstalled) {
                val fbIntent = Intent()
                fbIntent.action = Intent.ACTION_SEND
                fbIntent.setPackage("com.facebook.katana")
                fbIntent.putExtra(Intent.EXTRA_TEXT, "Facebook Share")
                fbIntent.type = "image/*"
                val shareFile = File(filePath)
                fbIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(
                        activity, activity.packageName + ".provider",
                        shareFile
                    )
                )
                startActivity(
                    Intent.createChooser(
                        fbIntent,
                        getString(R.string.share_text)
                    )
                )
            } else {
                CommonUtils.showSnackbar(
                    view,
                    MyApplication.getInstance().appContext!!.getString(R.string.need_install_fb)
                ) // Facebook is not installed
            }
        } catch (e: Exception) {

            CommonUtils.showSnackbar(
                view,
                MyApplication.getInstance().appContext!!.getString(R.string.need_install_fb)
            ) // Facebook is not installed
            e.printStackTrace()
        }
    }

    /**
     * Uses the given host activity for the package check and the URI, but still reads the feedback
     * email through this instance's storeUserData. A null hostActivity throws at the !!, and the
     * catch turns that into the need_install_insta snackbar.
     */
    fun shareToInstagram(hostActivity: AppCompatActivity?, view: View, filePath: String) {
        try {
            if (CommonUtils.isPackageInstalled(hostActivity!!, "com.instagram.android")) {
                val feedIntent: Intent
                feedIntent = Intent(Intent.ACTION_SEND)
                feedIntent.setPackage("com.instagram.android")
                feedIntent.type = "image/*"
                val shareFile = File(filePath)
                feedIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    FileProvider.getUriForFile(hostActivity, hostActivity.packageName + ".provider", shareFile)
                )

                feedIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "PostPlus - Post Maker"
                )

                val shareDetails = MyApplication.getInstance().getShareApp()

                val shareMessage = if (shareDetails != null) {
                    shareDetails.link
                    shareDetails.text + " \n\n" + storeUserData.getString(AppConstants.STRING_FEEDBACK_EMAIL) + " "
                } else {
                    hostActivity.getString(R.string.share_message_without_link) + " \n" +
                            storeUserData.getString(AppConstants.STRING_FEEDBACK_EMAIL) + " "
                }
                feedIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shareMessage
                )
                startActivity(
                    Intent.createChooser(
                        feedIntent,
                        getString(R.string.share_text)
                    )
                )

            } else {
                CommonUtils.showSnackbar(
                    view,
                    MyApplication.getInstance().appContext!!.getString(R.string.need_install_insta)
                ) // Instagram is not installed
            }
        } catch (e: Exception) {
            CommonUtils.showSnackbar(
                view,
                MyApplication.getInstance().appContext!!.getString(R.string.need_install_insta)
            ) // Instagram is not installed
            e.printStackTrace()
        }
    }

    /**
     * Prefers com.whatsapp and tries com.whatsapp.w4b only when the first is not installed. Both
     * branches build the same text-plus-file intent, and when neither package is installed the
     * need_install_whatsapp snackbar appears.
     */
    fun shareToWhatsApp(view: View, filePath: String) {
        try {
            if (CommonUtils.isPackageInstalled(
                    activity, "com.whatsapp"
                )
            ) {
                val whatsappIntent = Intent()
                whatsappIntent.action = Intent.ACTION_SEND
                whatsappIntent.setPackage("com.whatsapp")
                whatsappIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "PostPlus - Post Maker"
                )
                val shareDetails = MyApplication.getInstance().getShareApp()
                val shareMessage = if (shareDetails != null) {
                    shareDetails.link
                    shareDetails.text + " \n\n" + storeUserData.getString(AppConstants.STRING_FEEDBACK_EMAIL) + " "
                } else {
                    activity.getString(R.string.share_message_without_link) + " \n" +
                            storeUserData.getString(AppConstants.STRING_FEEDBACK_EMAIL) + " "
                }
                whatsappIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shareMessage
                )
                whatsappIntent.type = "text/plain"
                val shareFile = File(filePath)
                val uri = FileProvider.getUriForFile(
                    activity, activity.packageName + ".provider", shareFile
                )
                whatsappIntent.type = "*/*"
                whatsappIntent.putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(
                    Intent.createChooser(
                        whatsappIntent,
                        getString(R.string.share_text)
                    )
                )
            } else if (CommonUtils.isPackageInstalled(activity, "com.whatsapp.w4b")
            ) {
                val shareIntent = Intent()
                shareIntent.action = Intent.ACTION_SEND
                shareIntent.setPackage("com.whatsapp.w4b")
                shareIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "PostPlus - Post Maker"
                )
                val shareDetails = MyApplication.getInstance().getShareApp()
                val shareMessage = if (shareDetails != null) {
                    shareDetails.link
                    shareDetails.text + " \n\n" + storeUserData.getString(AppConstants.STRING_FEEDBACK_EMAIL) + " "
                } else {
                    activity.getString(R.string.share_message_without_link) + " \n" +
                            storeUserData.getString(AppConstants.STRING_FEEDBACK_EMAIL) + " "
                }
                shareIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    shareMessage
                )
                shareIntent.type = "text/plain"
                val shareFile = File(filePath)
                val uri = FileProvider.getUriForFile(
                    activity, activity.packageName + ".provider", shareFile
                )
                shareIntent.type = "*/*"
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    uri
                )
                startActivity(
                    Intent.createChooser(
                        shareIntent,
                        getString(R.string.share_text)
                    )
                )
            } else {
                CommonUtils.showSnackbar(
                    view,
                    MyApplication.getInstance().appContext!!.getString(R.string.need_install_whatsapp)
                ) // WhatsApp is not installed
            }
        } catch (e: Exception) {
            CommonUtils.showSnackbar(
                view,
                MyApplication.getInstance().appContext!!.getString(R.string.need_install_whatsapp)
            ) // WhatsApp is not installed
            e.printStackTrace()
        }
    }

    /**
     * Never creates a dialog: with loadingDialog null it does nothing, so showLoadingDialog must
     * have run first. It also skips showing when the activity is already destroyed.
     */
    fun showExistingLoadingDialog(isCancelable: Boolean) {
        try {
            if (loadingDialog != null && !loadingDialog!!.isShowing && !activity.isDestroyed) {
                loadingDialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * activity and storeUserData must be set before anything else here reads them. A subclass that
     * calls super.onCreate first therefore has every lateinit view model and the DAOs ready before
     * its own code runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        storeUserData = PreferenceStore(activity)
        try {
            if (this is EditActivity || this is TextWorkSpaceActivity || this is WebViewActivity || this is FeedbackActivity || this is SaveTemplateActivity) {
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        val activityContext = activity
        val selectedLang = storeUserData.getString(AppConstants.STRING_APP_LANGUAGE_CODE)
        val prefs = PreferenceManager.getDefaultSharedPreferences(activityContext)
        val edit = prefs.edit()
        // Copies the app language code into the default SharedPreferences under a fixed key; apply
        // writes to disk asynchronously.
        edit.putString("Locale.Helper.Selected.Language.PostPlus", selectedLang)
        edit.apply()
        // selectedLang!! throws if the language preference returns null. The chosen locale becomes
        // the JVM default and the configuration of this activity's resources, so strings loaded
        // afterwards use it.
        val locale = Locale(selectedLang!!)
        Locale.setDefault(locale)
        val config = Configuration()
        config.setLocale(locale)
        activityContext.resources.updateConfiguration(
            config,
            activityContext.resources.displayMetrics
        )
        // The event bus is a process singleton that must be initialized before any activity
        // starts, or onCreate fails here with IllegalStateException. The listener added below is
        // removed in onDestroy.
        if (EventBus.instance == null) {
            throw IllegalStateException("call init(Context) in your application class before calling getInstance()")
        }
        eventBus = EventBus.instance
        eventBus!!.addListener(this)

        // editViewModel and premiumViewModel are fetched only here, which creates them in this
        // activity's ViewModel store without keeping them in fields.
        homeViewModel = ViewModelProvider(activity)[HomeViewModel::class.java]
        dayViewModel = ViewModelProvider(activity)[DayViewMode::class.java]
        val editViewModel = ViewModelProvider(activity)[EditViewModel::class.java]
        filterViewModel = ViewModelProvider(activity)[FilterViewModel::class.java]
        fontViewModel = ViewModelProvider(activity)[FontViewModel::class.java]
        graphicViewModel = ViewModelProvider(activity)[GraphicViewModel::class.java]
        otherViewModel = ViewModelProvider(activity)[OtherViewModel::class.java]
        val premiumViewModel = ViewModelProvider(activity)[PremiumViewModel::class.java]
        countryViewModel = ViewModelProvider(activity)[CountryViewModel::class.java]
        searchViewModel = ViewModelProvider(activity)[SearchViewModel::class.java]


        val databaseContext: Context = activity
        // Builds the Room database once per process under a fixed name and reuses the stored
        // instance afterwards. fallbackToDestructiveMigration lets Room drop and recreate the
        // tables when no migration path exists, and allowMainThreadQueries lets the DAOs run on
        // the main thread; a DatabaseCallback is attached to the build.
        if (AppDatabaseRoom.instance == null) {
            val callback = DatabaseCallback()
            AppDatabaseRoom.instance = Room.databaseBuilder(
                databaseContext.applicationContext,
                AppDatabaseRoom::class.java,
                "db_postplus"
            )
                .fallbackToDestructiveMigration()
                .allowMainThreadQueries()
                .addCallback(callback)
                .build()
        }
        val database = AppDatabaseRoom.instance as AppDatabaseRoom
        appDatabase = database
        // The DAO fields map as settingDao to cacheDao, templateDao to appDao, downloadDao to
        // userDao and resourceDao to storyDao.
        settingDao = database.cacheDao()

        templateDao = appDatabase?.appDao()
        downloadDao = appDatabase?.userDao()
        resourceDao = appDatabase?.storyDao()


    }

    /**
     * eventBus!! relies on onCreate having reached the registration; the listener is removed
     * before super.onDestroy runs.
     */
    override fun onDestroy() {
        eventBus!!.removeListener(this)

        super.onDestroy()
    }

    /**
     * Final, so every subclass releases billing on each stop; billingHelper keeps its reference
     * after release.
     */
    final override fun onStop() {
        if (billingHelper != null) {
            billingHelper!!.release()
        }
        super.onStop()
    }

    /**
     * Left empty, so billing state changes have no effect here.
     */
    override fun onBillingStateChanged(billingStateChanged: Boolean) {

    }

    /**
     * In the background, for each share or rate app entry present in MyApplication, builds the
     * template image URL and starts BaseActivity.SaveShareDataTask with the matching preference
     * key name. doInBackground catches its own exceptions and returns null, so a failed save does
     * not stop onPostExecute from chaining into FetchInstallTask.
     */
    inner class SaveShareDataTask : CoroutineAsyncTask<Void?, Void?, Any?>() {

        override fun doInBackground(vararg params: Void?): Any? {
            try {
                if (MyApplication.getInstance().getShareApp() != null) {//Save share image to local
                    val templateProduct = MyApplication.getInstance().getShareApp()
                    val url = MediaUrls.templateImageUrl(templateProduct!!)
                    val name = AppConstants.STRING_SHARE_IMAGE
                    val saveShareDataScope = BaseActivity.SaveShareDataTask(url, name, storeUserData, activity)
                    saveShareDataScope.execute()
                }
                if (MyApplication.getInstance().getRateApp() != null) {//Save rate image to local
                    val templateProduct = MyApplication.getInstance().getRateApp()
                    val url = MediaUrls.templateImageUrl(templateProduct!!)
                    val name = AppConstants.STRING_RATE_IMAGE
                    val saveShareDataScope = BaseActivity.SaveShareDataTask(url, name, storeUserData, activity)
                    saveShareDataScope.execute()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(o: Any?) {
            FetchInstallTask().execute()
        }
    }

    /**
     * Nested rather than inner, so it keeps the activity only through the context passed in. Its
     * context is the main dispatcher plus its own Job, so coroutines launched through it run on
     * the main thread and can be cancelled together through job.
     */
    class ShareImageScope(
        var imageUrl: String,
        var imgName: String,
        var userData: PreferenceStore,
        activity: AppCompatActivity
    ) : CoroutineScope {
        var context: Context = activity
        var job: Job = Job()

        // Coroutine dispatcher
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Main + job

        fun execute() {
            launch {
            }
        }

    }

    // Reports the app install to the server once
    inner class FetchInstallTask : CoroutineAsyncTask<Void?, Void?, Any?>() {
        /**
         * Runs only while BOOLEAN_LAUNCHED_ONCE is false and both the country code and the country
         * name are non-empty. The install form carries the unique token, a fixed version string,
         * and the upper-cased code with the name.
         */
        override fun doInBackground(vararg params: Void?): Any? {
            try {
                if (!storeUserData.getBoolean(AppConstants.BOOLEAN_LAUNCHED_ONCE)) {
                    val countryCode: String = storeUserData.getString(AppConstants.STRING_COUNTRY_CODE)!!.uppercase(Locale.getDefault())

                    if (countryCode.isNotEmpty() && storeUserData.getString(AppConstants.STRING_COUNTRY_NAME)!!.isNotEmpty()) {
                        val prepare = RetrofitHelper()
                        val requestMap = prepare.buildHeaders()
                        requestMap["unique_token"] =
                            storeUserData.getString(AppConstants.STRING_UNIQUE_TOKEN)!!
                        requestMap["version"] = "1.1.1"
                        requestMap["country_code"] = storeUserData.getString(AppConstants.STRING_COUNTRY_CODE)!!.uppercase(Locale.getDefault())
                        requestMap["country_name"] = storeUserData.getString(AppConstants.STRING_COUNTRY_NAME)!!
                        val retrofit = prepare.gsonApi
                        // The call is synchronous inside this background step. The flag is set
                        // only when the body parses as JSON with status true, so a failed request,
                        // an empty body or a false status leaves it unset and the report is sent
                        // again on a later run. A null preference throws at a !! and is swallowed.
                        val response = retrofit.submitForm("install", requestMap).execute()

                        if (response.isSuccessful) {
                            try {
                                val responseString = response.body()?.string()
                                if (responseString != null && responseString.isNotEmpty()) {
                                    val responseObject = JSONObject(responseString)
                                    if (responseObject.getBoolean("status")) {
                                        storeUserData.setBoolean(AppConstants.BOOLEAN_LAUNCHED_ONCE, true)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }

    // Sends user details to server asynchronously
    inner class UserDetailsUploadTask(val billing: BillingManager) :
        CoroutineAsyncTask<Void?, Void?, Any?>() {
        /**
         * Every field goes to two places: requestMap, sent as the form, and userInformation, which
         * starts from the JSON cached by the previous run and is written back before the request.
         * A key not put again in this run, such as download_data when user_sync is 1, keeps its
         * cached value in userInformation but is absent from the form.
         */
        override fun doInBackground(vararg params: Void?): Any? {
            try {
                var responseObject: JSONObject
                // Store last sync code to preference
                storeUserData.setInt(57, AppConstants.INT_LAST_SYNC_CODE)
                val isSyncAllowedTargetedRegion = AppUtils.isTargetedRegion(activity)

                // Get app cache size
                val cacheSize = AppUtils.getCacheSizeMb(activity)
                val appCacheSize = cacheSize.toString()

                //Get onesignal player id
                val oneSignalPlayerId = OneSignalUtils.getOneSignalPlayerId(activity)

                // Skip sync if setting say to sync from server
                if (MyApplication.getInstance().settingContent != null) {
                    // With user_sync 1 in the server settings the upload goes ahead only in a
                    // targeted region; missing settings do not stop it.
                    if (MyApplication.getInstance().settingContent!!.data.user_sync == 1 && !isSyncAllowedTargetedRegion) {
                        return null
                    }
                }

                // An empty id leaves the stored one alone. A new id is stored, and
                // syncUserDataIfNeeded compares it with the saved id.
                if (oneSignalPlayerId.isNotEmpty()) {
                    storeUserData.setString(
                        AppConstants.STRING_ONESIGNAL_PLAYER_ID,
                        oneSignalPlayerId
                    )
                }
                // A null stored string throws here, and an empty one starts a fresh JSON object.
                val savedUserDetails = storeUserData.getString(AppConstants.STRING_USER_DETAILS)!!
                val userInformation =
                    if (savedUserDetails.isNotEmpty()) JSONObject(savedUserDetails) else JSONObject()
                val prepare = RetrofitHelper()
                val requestMap = prepare.buildHeaders()
                requestMap["country_code"] =
                    storeUserData.getString(AppConstants.STRING_COUNTRY_CODE)!!
                        .uppercase(Locale.getDefault())
                userInformation.put(
                    "country_code",
                    storeUserData.getString(AppConstants.STRING_COUNTRY_CODE)!!
                        .uppercase(Locale.getDefault())
                )
                requestMap["country_name"] = storeUserData.getString(AppConstants.STRING_COUNTRY_NAME)!!
                userInformation.put(
                    "country_name",
                    storeUserData.getString(AppConstants.STRING_COUNTRY_NAME)!!
                )
                requestMap["state_code"] =
                    storeUserData.getString(AppConstants.STRING_STATE_CODE)!!.uppercase(Locale.getDefault())
                userInformation.put(
                    "state_code",
                    storeUserData.getString(AppConstants.STRING_STATE_CODE)!!.uppercase(Locale.getDefault())
                )
                requestMap["state_name"] = storeUserData.getString(AppConstants.STRING_STATE_NAME)!!
                userInformation.put(
                    "state_name",
                    storeUserData.getString(AppConstants.STRING_STATE_NAME)!!
                )
                requestMap["city_name"] = storeUserData.getString(AppConstants.STRING_CITY_NAME)!!
                userInformation.put(
                    "city_name",
                    storeUserData.getString(AppConstants.STRING_CITY_NAME)!!
                )
                requestMap["app_version"] = "1.1.1 (57)"
                userInformation.put(
                    "app_version",
                    "1.1.1 (57)"
                )
                requestMap["os_version"] = Build.VERSION.RELEASE
                userInformation.put(
                    "os_version",
                    Build.VERSION.RELEASE
                )
                requestMap["brand"] = Build.BRAND
                userInformation.put(
                    "brand",
                    Build.BRAND
                )
                requestMap["manufacturer"] = Build.MANUFACTURER
                userInformation.put(
                    "manufacturer",
                    Build.MANUFACTURER
                )
                requestMap["model"] = Build.MODEL
                userInformation.put(
                    "model",
                    Build.MODEL
                )
                requestMap["data_size"] = appCacheSize
                userInformation.put(
                    "data_size",
                    appCacheSize
                )
                // The player id is fetched again here rather than reusing oneSignalPlayerId from
                // above.
                requestMap["onesignal_player_id"] =
                    OneSignalUtils.getOneSignalPlayerId(activity)
                userInformation.put(
                    "onesignal_player_id",
                    OneSignalUtils.getOneSignalPlayerId(activity)
                )
                requestMap["language_name"] = AppUtils.getSystemDisplayLanguage()
                userInformation.put(
                    "language_name",
                    AppUtils.getSystemDisplayLanguage()
                )
                requestMap["language_code"] = AppUtils.getSystemLanguage()
                userInformation.put(
                    "language_code",
                    AppUtils.getSystemLanguage()
                )
                requestMap["sdk_version"] = Build.VERSION.SDK_INT.toString()
                userInformation.put(
                    "sdk_version",
                    Build.VERSION.SDK_INT.toString()
                )

                requestMap["app_language_name"] =
                    storeUserData.getString(AppConstants.STRING_APP_LANGUAGE)!!
                userInformation.put(
                    "app_language_name",
                    storeUserData.getString(AppConstants.STRING_APP_LANGUAGE)!!
                )


                requestMap["app_language_code"] =
                    storeUserData.getString(AppConstants.STRING_APP_LANGUAGE_CODE)!!
                userInformation.put(
                    "app_language_code",
                    storeUserData.getString(AppConstants.STRING_APP_LANGUAGE_CODE)!!
                )

                // Display and memory figures have their own try, so a failure there drops only
                // resolution, ram and free_memory and the upload carries on.
                try {
                    val wm = MyApplication.getInstance().appContext!!.getSystemService(
                        Context.WINDOW_SERVICE
                    ) as WindowManager
                    val display = wm.defaultDisplay
                    val displayMetrics = DisplayMetrics()
                    display.getMetrics(displayMetrics)
                    val width = displayMetrics.widthPixels
                    val height = displayMetrics.heightPixels

                    val mi = ActivityManager.MemoryInfo()
                    val activityManager =
                        MyApplication.getInstance().appContext!!.getSystemService(
                            Context.ACTIVITY_SERVICE
                        ) as ActivityManager
                    activityManager.getMemoryInfo(mi)
                    // Dividing bytes by 1048576 gives mebibytes. Math.rint then rounds to the
                    // nearest whole number, with halves going to the even neighbour: 3,221,225,472
                    // bytes gives 3072.0, sent as 3072, and 2.5 would become 2.
                    val availableMegs = mi.availMem.toDouble() / 1048576L
                    val totalMegs = mi.totalMem.toDouble() / 1048576L

                    // Resolution is width*height in pixels, for example 1080*2340.
                    requestMap["resolution"] =
                        width.toString() + "*" + height
                    userInformation.put(
                        "resolution",
                        width.toString() + "*" + height
                    )
                    requestMap["ram"] = Math.rint(totalMegs).toInt().toString()
                    userInformation.put(
                        "ram",
                        Math.rint(totalMegs).toInt().toString()
                    )
                    requestMap["free_memory"] = Math.rint(availableMegs).toInt().toString()
                    userInformation.put(
                        "free_memory",
                        Math.rint(availableMegs).toInt().toString()
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }


                //Get user purchased and subscribed item
                val storePurchaseDetails = JSONObject()
                // The keys are copied into new lists, so the lifetime product can be appended to
                // the subscription list without touching the billing caches.
                val purchasedSubscription = ArrayList<String>(billing.cachedSubscriptions.purchaseMap.keys)
                val purchasedProduct = ArrayList<String>(billing.cachedProducts.purchaseMap.keys)

                val purchaseJSONArray = JSONArray()
                val productIdJsonArray = JSONArray()

                for (i in purchasedProduct.indices) {
                    // The lifetime product moves to the subscription list and is reported under
                    // subscriptions. Every other product with purchase data becomes an entry with
                    // product id, order id, purchase time in epoch milliseconds and the auto-renew
                    // flag.
                    if (purchasedProduct[i] == "prod.lifetime") {
                        purchasedSubscription.add(purchasedProduct[i])
                    } else {
                        //Find if product is purchased
                        val productDetails =
                            BillingManager.getPurchaseInfo(purchasedProduct[i], billing.cachedProducts)
                        if (productDetails != null && productDetails.purchaseData != null) {
                            val productJSON = JSONObject()
                            productJSON.put("product_id", productDetails.purchaseData.productId)
                            productJSON.put("order_id", productDetails.purchaseData.orderId)
                            productJSON.put("purchase_time", productDetails.purchaseData.purchaseTime.time)
                            productJSON.put("auto_renew", productDetails.purchaseData.autoRenewing)
                            purchaseJSONArray.put(productJSON)
                            productIdJsonArray.put(productDetails.purchaseData.productId.toString())
                        }
                    }
                }

                // Products are sent only while the server has not synced the user
                if (MyApplication.getInstance().settingContent != null) {
                    if (MyApplication.getInstance().settingContent!!.data.user_sync != 1) {
                        // Add product details to JSON object
                        storePurchaseDetails.put(
                            "products", purchaseJSONArray
                        )
                    }
                }

                val subscriptionJsonArray = JSONArray()
                for (i in purchasedSubscription.indices) {
                    //Find if product is purchased
                    val productDetails: PurchaseInfo? = if (purchasedSubscription[i] == "prod.lifetime") {
                        BillingManager.getPurchaseInfo(
                            purchasedSubscription[i],
                            billing.cachedProducts
                        )
                    } else {
                        billing.getSubscriptionPurchaseInfo(purchasedSubscription[i])
                    }
                    if (productDetails != null && productDetails.purchaseData != null) {
                        val productJSON = JSONObject()
                        productJSON.put("product_id", productDetails.purchaseData.productId)
                        productJSON.put("order_id", productDetails.purchaseData.orderId)
                        productJSON.put("purchase_time", productDetails.purchaseData.purchaseTime.time)
                        productJSON.put("auto_renew", productDetails.purchaseData.autoRenewing)
                        subscriptionJsonArray.put(productJSON)
                    }
                }
                // subscriptions is always present, even as an empty array.
                storePurchaseDetails.put("subscriptions", subscriptionJsonArray)

                // pro mirrors MyApplication.isSetupDone as 1 or 0 and goes only into the form, not
                // into the cached details.
                val pro = if (MyApplication.getInstance().isSetupDone) "1" else "0"
                requestMap["pro"] =
                    pro
                // The form gets the purchase JSON as a string, while the cache stores it as a
                // nested object.
                val purchaseDataString = storePurchaseDetails.toString()
                requestMap["purchase_data"] = purchaseDataString
                userInformation.put(
                    "purchase_data",
                    storePurchaseDetails
                )

                // Downloads are sent only while the server has not synced the user
                if (MyApplication.getInstance().settingContent != null) {
                    if (MyApplication.getInstance().settingContent!!.data.user_sync != 1) {
                        //get downloaded product data
                        val storeAssetJsonArray = JSONArray()
                        // Downloaded ids are sent as a JSON array string, for example [12,40].
                        val purchaseAssets: List<Int> = storeUserData.getDownloadedIds()
                        val assetIterator: Iterator<Int> = purchaseAssets.iterator()
                        while (assetIterator.hasNext()) {
                            val templateId = assetIterator.next()
                            storeAssetJsonArray.put(templateId)
                        }
                        val downloadDataString = storeAssetJsonArray.toString()
                        requestMap["download_data"] = downloadDataString
                        userInformation.put(
                            "download_data",
                            storeAssetJsonArray
                        )

                    }
                }

                // Cache the user details
                storeUserData.setString(
                    AppConstants.STRING_USER_DETAILS,
                    userInformation.toString()
                )

                // The request is synchronous in this background step. The cache was already
                // written above, so it holds this run's values even when the request fails.
                val retrofit = prepare.gsonApi
                val response = retrofit.submitForm("user_details", requestMap).execute()

                // If user details sent successfully change sync variable to 1
                if (response.isSuccessful) {

                    // Setting user_sync to 1 in memory means that later runs in this process
                    // return early outside targeted regions and leave out products and downloads.
                    if (MyApplication.getInstance().settingContent != null) {
                        MyApplication.getInstance().settingContent!!.data.user_sync = 1
                    }

                    // Remember the server time as the last sync time
                    val responseString = response.body()?.string()
                    if (responseString != null && responseString.isNotEmpty()) {
                        responseObject = JSONObject(responseString)
                        // server_time becomes LONG_PREVIOUS_SYNC_TIME, the starting point of the
                        // one-day gap test in syncUserDataIfNeeded. A body without it throws
                        // JSONException, which is caught after user_sync has already been set.
                        storeUserData.setLong(AppConstants.LONG_PREVIOUS_SYNC_TIME, responseObject.getLong("server_time"))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * isReady is true from the start of an upload until its onPostExecute runs.
         */
        override fun onPreExecute() {
            MyApplication.getInstance().isReady = true
        }

        override fun onPostExecute(o: Any?) {
            MyApplication.getInstance().isReady = false
        }
    }

    /**
     * Downloads each catalog font that is not yet on disk and returns whether the whole catalog
     * can be treated as present.
     */
    inner class FontDownloadTask(val fontCatalog: Data) : CoroutineAsyncTask<Void?, Void?, Any?>() {
        override fun doInBackground(vararg params: Void?): Any? {
            var isDownloaded: Boolean
            try {
                if (fontCatalog.fonts.isNotEmpty()) {
                    var fontsDownloaded = 0
                    for (content in fontCatalog.fonts) {
                        // content!! throws on a null entry, which ends the loop and, through the
                        // catch, reports success.
                        if (!FileUtils.isFontDownloaded(activity, content!!) && fontDownloadAllowed) {
                            val prepare = RetrofitHelper()
                            val retrofit = prepare.gsonApi
                            val archiveUrl = MediaUrls.fontFileUrl(content)
                            val response = retrofit.fetchJson(archiveUrl).execute()
                            if (response.isSuccessful) {
                                val responseBody = response.body()
                                if (responseBody != null) {
                                    writeFontFile(
                                        responseBody,
                                        content
                                    )
                                }
                            }
                            // The counter rises after every fetch attempt, whether or not the
                            // response succeeded or a file was written.
                            fontsDownloaded++
                        } else if (FileUtils.isFontDownloaded(activity, content)) {
                            fontsDownloaded++
                        }
                    }
                    // Example: three fonts, one already present and two fetched, count to 3, which
                    // equals the size, so the result is true while downloads stay allowed.
                    // Clearing fontDownloadAllowed mid-loop stops fetching, leaves fonts uncounted
                    // and fails this check as well.
                    isDownloaded = fontCatalog.fonts.size == fontsDownloaded && fontDownloadAllowed
                } else {
                    // An empty catalog counts as done.
                    isDownloaded = true
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception is also reported as done, so the listener still fires.
                isDownloaded = true
            }
            return isDownloaded
        }

        override fun onPreExecute() {
            fontDownloadAllowed = true
        }

        /**
         * The listener is called only for a true result and only when fontListener is set.
         */
        override fun onPostExecute(o: Any?) {
            val isDownloadedSuccessfully = o as Boolean?
            if (fontListener != null) {
                if (isDownloadedSuccessfully!!) {
                    fontListener!!.download(fontCatalog)
                }
            }
        }

        fun writeFontFile(responseBody: ResponseBody, content: Data) {
            try {
                // Copies the downloaded font into the font directory
                val buff = ByteArray(8192)
                val inputStream =
                    responseBody.source().inputStream()
                val bis = BufferedInputStream(inputStream, 8192)
                val file: ZipFileData = content.font_file!!
                // The extension is everything after the first dot of the archive file name: a.ttf
                // gives ttf and a.b.otf gives b.otf. A name without a dot keeps the whole name,
                // since indexOf returns -1 and substring starts at 0.
                val getfileExtension = file.name.substring(
                    file.name.indexOf(".") + 1
                )

                // The saved file takes the catalog entry's name rather than the archive's, so an
                // entry named Roboto with a ttf archive is saved as Roboto.ttf.
                val filename = content.name + "." + getfileExtension
                // Get the path to download the file
                val fileDirectory = FileUtils.getFontDirectory(activity)
                val savedFile = File(fileDirectory, filename)
                // Resolving "." inside the directory gives its canonical path. A file name with
                // ../ whose canonical path leaves that directory fails the prefix test, and the
                // stream is closed with nothing written.
                val fontDirectory = File(fileDirectory, ".").canonicalFile
                if (!savedFile.canonicalPath.startsWith(fontDirectory.path + File.separator)) {
                    bis.close()
                    return
                }
                // use closes both streams even when a read or write throws.
                bis.use {
                    FileOutputStream(savedFile).use { fileOutputStream ->
                        var length: Int
                        while (bis.read(buff).also { length = it } != -1) {
                            fileOutputStream.write(buff, 0, length)
                        }
                        fileOutputStream.flush()
                    }
                }
                savedFile.absolutePath
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Copies the preview into the app cache, then passes the cached path to the chosen share
     * targets. With several flags set, the Facebook, Instagram and WhatsApp choosers start in that
     * order.
     */
    inner class AppShareTask(
        imageView: AppCompatImageView,
        val previewPath: String,
        val shareWhatsApp: Boolean = false,
        val shareFacebook: Boolean = false,
        val shareInstagram: Boolean = false
    ) : CoroutineAsyncTask<Void?, Void?, Any?>() {
        val view: View = imageView

        override fun doInBackground(vararg params: Void?): Any? {

            val fileName = File(previewPath).name
            var outputPath =
                FileUtils.getAppCacheDir(activity).absolutePath + "/" + fileName
            // An existing cache file with the same name is reused without copying; otherwise
            // copyFileToDirNamed supplies the new path.
            if (!File(outputPath).exists()) {
                outputPath =
                    FileUtils.copyFileToDirNamed(
                        previewPath,
                        FileUtils.getAppCacheDir(
                            activity
                        ).absolutePath
                    )
            }
            return outputPath
        }

        /**
         * A null or empty path shares nothing and shows no message.
         */
        override fun onPostExecute(o: Any?) {
            val path = o as String?
            if (path != null && path.isNotEmpty()) {

                if (shareFacebook)
                    shareToFacebook(view, path)
                if (shareInstagram)
                    shareToInstagram(activity, view, path)
                if (shareWhatsApp)
                    shareToWhatsApp(view, path)
            }
        }
    }

    /**
     * Uses the same cache copy as AppShareTask, followed by the generic chooser from shareImage.
     */
    inner class GenericShareTask(imageView: AppCompatImageView, val previewPath: String) :
        CoroutineAsyncTask<Void?, Void?, Any?>() {
        val view: View = imageView

        override fun doInBackground(vararg params: Void?): Any? {

            val fileName = File(previewPath).name
            var outputPath =
                FileUtils.getAppCacheDir(activity).absolutePath + "/" + fileName
            if (!File(outputPath).exists()) {
                outputPath =
                    FileUtils.copyFileToDirNamed(
                        previewPath,
                        FileUtils.getAppCacheDir(
                            activity
                        ).absolutePath
                    )
            }
            return outputPath
        }

        override fun onPostExecute(o: Any?) {
            val path = o as String?
            if (path != null && path.isNotEmpty()) {
                shareImage(view, path)
            }
        }
    }

    companion object {
        const val DEFAULT_ZERO = 0

        /**
         * Inflates the custom message layout under WinnerAlertDialogTheme, fills the title, the
         * message and three button labels, and hides each one whose text is empty, so the defaults
         * give a dialog with only a message. view4 follows the neutral label's visibility.
         */
        fun showAlertDialog(
            baseActivity: BaseShareActivity, title: String = "", message: String = "",
            yesButtonText: String = "", noButtonText: String = "", neutralButtonText: String = "",
            isCancelable: Boolean = true,
            noButtonClickListener: View.OnClickListener? = null, yesButtonClickListener: View.OnClickListener? = null,
            neutralButtonClickListener: View.OnClickListener? = null, dismissListener: DialogInterface.OnDismissListener? = null, cancelListener: DialogInterface.OnCancelListener? = null,
            isBold: Boolean = false
        ) {
            try {
                val alertDialogBuilder = AlertDialog.Builder(baseActivity.activity, R.style.WinnerAlertDialogTheme)
                val alertDialogView = baseActivity.activity.layoutInflater.inflate(R.layout.alert_dialog_message, null)
                val headingText = alertDialogView.findViewById<AppCompatTextView>(R.id.textViewTitle)
                headingText.text = title
                val messageText = alertDialogView.findViewById<AppCompatTextView>(R.id.tvMessage)
                messageText.text = message
                val yesText = alertDialogView.findViewById<TextView>(R.id.textViewYes)
                yesText.text = yesButtonText
                val noText = alertDialogView.findViewById<TextView>(R.id.textViewNo)
                noText.text = noButtonText
                val neutralText = alertDialogView.findViewById<TextView>(R.id.textViewNeutral)
                neutralText.text = neutralButtonText
                alertDialogView.findViewById<AppCompatTextView>(R.id.textViewTitle).visibility =
                    if (title.isNotEmpty()) View.VISIBLE else View.GONE
                alertDialogView.findViewById<TextView>(R.id.textViewYes).visibility =
                    if (yesButtonText.isNotEmpty()) View.VISIBLE else View.GONE
                alertDialogView.findViewById<TextView>(R.id.textViewNo).visibility =
                    if (noButtonText.isNotEmpty()) View.VISIBLE else View.GONE
                alertDialogView.findViewById<View>(R.id.view4).visibility =
                    if (neutralButtonText.isNotEmpty()) View.VISIBLE else View.GONE
                alertDialogView.findViewById<TextView>(R.id.textViewNeutral).visibility =
                    if (neutralButtonText.isNotEmpty()) View.VISIBLE else View.GONE
                // isBold sets the yes label to Roboto bold and the no label to Roboto medium, and
                // leaves the neutral label unchanged.
                if (isBold) {
                    alertDialogView.findViewById<TextView>(R.id.textViewYes).typeface =
                        ResourcesCompat.getFont(baseActivity.activity, R.font.roboto_bold)
                    alertDialogView.findViewById<TextView>(R.id.textViewNo).typeface =
                        ResourcesCompat.getFont(baseActivity.activity, R.font.roboto_medium)
                }
                alertDialogBuilder.setView(alertDialogView)
                // The new dialog replaces baseActivity.alertDialog; an earlier dialog is not
                // dismissed here.
                baseActivity.alertDialog = alertDialogBuilder.create()
                // The dialog is shown only on a live activity. The cancelable flag and listeners
                // are applied after show, on the dialog that is already visible. A null click
                // listener leaves that button without any action.
                if (!baseActivity.activity.isDestroyed && baseActivity.alertDialog != null && !baseActivity.alertDialog!!.isShowing) {
                    baseActivity.alertDialog!!.show()
                }
                baseActivity.alertDialog!!.setCancelable(isCancelable)
                alertDialogView.findViewById<TextView>(R.id.textViewYes).setOnClickListener(yesButtonClickListener)
                alertDialogView.findViewById<TextView>(R.id.textViewNo).setOnClickListener(noButtonClickListener)
                alertDialogView.findViewById<TextView>(R.id.textViewNeutral).setOnClickListener(neutralButtonClickListener)
                baseActivity.alertDialog!!.setOnDismissListener(dismissListener)
                baseActivity.alertDialog!!.setOnCancelListener(cancelListener)
                // Clearing the key listener leaves back-key handling to the dialog's cancelable
                // setting.
                baseActivity.alertDialog!!.setOnKeyListener(null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Replaces loadingDialog with a fresh, non-cancelable dialog holding the loading layout,
         * but does not show it; showExistingLoadingDialog does that. An earlier loadingDialog is
         * dropped without being dismissed.
         */
        @JvmStatic
        fun showLoadingDialog(baseActivity: BaseShareActivity, message: String) {
            try {
                baseActivity.loadingDialog = Dialog(baseActivity.activity)
                // Window features must be requested before setContentView, which is why these
                // calls come first; Android throws if a feature is requested after content has
                // been added.
                baseActivity.loadingDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
                baseActivity.loadingDialog!!.window!!
                    .setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                baseActivity.loadingDialog!!.window!!
                    .requestFeature(Window.FEATURE_NO_TITLE)
                baseActivity.loadingDialog!!.setContentView(R.layout.loading_popup)
                baseActivity.loadingDialog!!.setCancelable(false)
                baseActivity.loadingDialog!!.setCanceledOnTouchOutside(false)
                val tvLoading = baseActivity.loadingDialog!!.findViewById<View>(R.id.tvLoading) as AppCompatTextView
                // An empty message hides the text view.
                tvLoading.visibility = if (message.isNotEmpty()) View.VISIBLE else View.GONE
                val tvLoadingDialog = baseActivity.loadingDialog!!.findViewById<View>(R.id.tvLoading) as AppCompatTextView
                tvLoadingDialog.text = message
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Adds the panel to the given layout's container with a slide-up enter and a slide-down
         * exit. The pop animations are 0 and the transaction is not added to the back stack. A
         * commit after the activity has saved its state throws IllegalStateException, which the
         * catch prints.
         */
        fun showFragmentInLayout(baseActivity: BaseShareActivity, layout: FrameLayout, fragment: PanelFragment) {
            try {
                val fm = baseActivity.supportFragmentManager
                val transaction = fm.beginTransaction()
                transaction.setCustomAnimations(
                    R.anim.slide_in_up,
                    R.anim.slide_out_down,
                    0,
                    0
                )
                transaction.add(layout.id, fragment, null)
                transaction.commit()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun buildLinksHtml(
            restore: Boolean,
            privacyPolicy: Boolean,
            openSource: Boolean,
            newLine: Boolean
        ): String {
            val stringBuilder = StringBuilder()
            var isLinkAdded = false
            // Each link keeps a "%s" placeholder for its URL, in the order restore purchase (the
            // callers give it ""), privacy, open source. The caller must format with one URL per
            // true flag, in that order. With all flags and newLine set, the result is
            // link - link<br/> - link.
            if (restore) {
                stringBuilder.append("<a href=\"%s\">")
                    .append(MyApplication.getInstance().appContext!!.getString(R.string.restore_purchase))
                    .append("</a>")
                isLinkAdded = true
            }
            if (privacyPolicy) {
                // A separator comes before a link only when an earlier link was added, so privacy
                // alone has no leading dash.
                if (isLinkAdded) stringBuilder.append(" - ")
                stringBuilder.append("<a href=\"%s\">")
                    .append(MyApplication.getInstance().appContext!!.getString(R.string.privacy_policy))
                    .append("</a>")
                isLinkAdded = true
            }
            if (openSource) {
                if (isLinkAdded) {
                    // newLine affects only the break before the open source link. Example: restore
                    // off, privacy on, open source on and newLine on give the privacy link, <br/>,
                    // then " - " and the open source link.
                    if (newLine) stringBuilder.append("<br/>")
                    stringBuilder.append(" - ")
                }
                stringBuilder.append("<a href=\"%s\">")
                    .append(MyApplication.getInstance().appContext!!.getString(R.string.open_source_licence))
                    .append("</a>")
                isLinkAdded = true
            }
            // With no flags set the result is an empty string.
            return if (isLinkAdded) stringBuilder.toString() else ""
        }

        // Calculate subscription expiry date using 'timestamp' and 'duration'
        fun computeExpiryDate(skuDetails: SkuDetails, billingProcessor: BillingManager): Date {

            // Without purchase info the calendar keeps its starting value, the current time, and
            // that is what is returned.
            val purchaseInfo = billingProcessor.getSubscriptionPurchaseInfo(skuDetails.productId)
            val endDate = Calendar.getInstance()
            if (purchaseInfo != null) {
                endDate.time = purchaseInfo.purchaseData.purchaseTime
                // With a trial, a year, month or day unit sets that field to the trial count plus
                // its current value plus one, while a week unit only adds the trial count.
                if (skuDetails.haveTrialPeriod) {
                    val freeTrialPeriod = skuDetails.subscriptionFreeTrialPeriod.replace("[^\\d.]".toRegex(), "")
                    // The unit comes from the character at index 2 of the period string and the
                    // count from all of its digits and dots, so P1M gives unit M and count 1. A
                    // string shorter than three characters throws ArrayIndexOutOfBoundsException,
                    // and a count containing a dot throws NumberFormatException in toInt;
                    // updateSubscriptionStatus catches both.
                    when (skuDetails.subscriptionFreeTrialPeriod.toCharArray()[2].toString()) {
                        "y", "Y" -> {
                            val year = endDate[Calendar.YEAR] + 1
                            endDate[Calendar.YEAR] = freeTrialPeriod.toInt() + year
                        }

                        "m", "M" -> {
                            val month = endDate[Calendar.MONTH] + 1
                            endDate[Calendar.MONTH] = freeTrialPeriod.toInt() + month
                        }

                        "w", "W" -> {
                            val week = endDate[Calendar.WEEK_OF_YEAR]
                            endDate[Calendar.WEEK_OF_YEAR] = freeTrialPeriod.toInt() + week
                        }

                        else -> {
                            val day = endDate[Calendar.DAY_OF_MONTH] + 1
                            endDate[Calendar.DAY_OF_MONTH] = freeTrialPeriod.toInt() + day
                        }
                    }
                }
                val subscriptionPeriod = skuDetails.subscriptionPeriod.replace("[^\\d.]".toRegex(), "")
                // Calendar is lenient by default, so a field pushed past its range rolls into the
                // next one: a purchase in December, MONTH 11, plus 1 month becomes January of the
                // following year.
                when (skuDetails.subscriptionPeriod.toCharArray()[2].toString()) {
                    "y", "Y" -> {
                        val year = endDate[Calendar.YEAR]
                        endDate[Calendar.YEAR] = subscriptionPeriod.toInt() + year
                    }

                    "m", "M" -> {
                        val month = endDate[Calendar.MONTH]
                        endDate[Calendar.MONTH] = subscriptionPeriod.toInt() + month
                    }

                    "w", "W" -> {
                        // Week counts move WEEK_OF_YEAR, and the same leniency carries week 52
                        // plus 2 into the next year.
                        val week = endDate[Calendar.WEEK_OF_YEAR]
                        endDate[Calendar.WEEK_OF_YEAR] = subscriptionPeriod.toInt() + week
                    }

                    else -> {
                        val day = endDate[Calendar.DAY_OF_MONTH]
                        endDate[Calendar.DAY_OF_MONTH] = subscriptionPeriod.toInt() + day
                    }
                }
            }
            return endDate.time
        }

    }

}
