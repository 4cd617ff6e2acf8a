/*
 * Shows the launch splash and holds the first frame until startup work is done. It copies data
 * from older SQLite and ReactiveAndroid tables into newer stores, restores purchases, and then
 * opens the main, premium, search, category or reminder screen, depending on intent extras and
 * stored flags. onCreate installs a pre-draw listener that blocks drawing while isReady is false.
 * onStart starts billing and runs the copy steps. The billing callbacks then run connectBilling,
 * which restores purchases and queries the lifetime product. finishPurchaseRestore writes the
 * premium flag and, when isDatabaseReady and IS_ACTIVTY_LIVE are both true, sets isReady and calls
 * routeToNextScreen.
 */
package com.talrivo.activities

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import animation.ExitAnimationListener
import billing.BillingManager
import billing.SkuDetailsHandler
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import app.asset.PurchaseEvents
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.db.ReminderStructure
import com.talrivo.db.TemplateStructure
import com.talrivo.iab.PurchaseInfo
import com.talrivo.iab.SkuDetails
import com.talrivo.newdb.StickerCategoryTable
import com.talrivo.newdb.StickersTable
import com.talrivo.pojos.CategoryItem
import com.talrivo.retrofit.RetrofitHelper
import database.DatabaseHelper
import app.sticker.ContentTable
import app.sticker.ReminderTable
import app.sticker.StickerCategoryTable2
import app.sticker.StickerRow
import files.FileExtensions
import app.listeners.ActionRunnable5
import app.listeners.SkuQueryCallback2
import app.listeners.SplashSetupCallback
import app.listeners.SplashSkuCallback
import app.listeners.SplashTaskListener
import app.listeners.ViewRunnable
import app.asset.AppConstants
import app.asset.FileUtils
import java.io.File
import java.util.Locale
import com.google.gson.GsonBuilder

class SplashActivity : BaseShareActivity() {
    /**
     * Set from the "fromDeepLink" extra in routeToNextScreen. When true, the pro-screen counter
     * check passes, so the main screen opens instead of the premium screen.
     */
    var FROM_DEEP_LINK: Boolean = false

    init {
        // A RetrofitHelper is built each time an instance is created, and the result is discarded,
        // so any effect comes from its constructor alone.
        RetrofitHelper()
    }

    /**
     * Starts true. finishPurchaseRestore routes onward only while this and isDatabaseReady are
     * both true.
     */
    var IS_ACTIVTY_LIVE = true
    /**
     * Set true in the finally block of finishPurchaseRestore, so it becomes true even when writing
     * the premium flag throws.
     */
    var isBillingReady = false
    /**
     * Set only by onBillingInitialized. connectBilling returns early until it is true, so a
     * restore cannot start before the billing client reports it is ready.
     */
    var billingConnected = false
    /**
     * finishPurchaseRestore routes only if this is already true when it runs; otherwise isReady
     * stays false.
     */
    var isDatabaseReady = false
    /**
     * Copied from the ACTION_OPEN_REMINDER extra in the fallback branch of routeToNextScreen, and
     * passed on to MainActivity by openMainScreen.
     */
    var OPEN_REMINDER = false
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread. In this class its only use is removing updateworker.
     */
    val handler: Handler = Handler()
    /**
     * Any pending post of this runnable is removed in onBackPressed, so it does not run after the
     * user backs out.
     */
    val updateworker: ActionRunnable5 = ActionRunnable5(3, this)

    /**
     * Passed to initBilling in onStart. Billing events reach the activity through these overrides.
     */
    val billingCallback: BillingManager.BillingCallback = object : BillingManager.BillingCallback {
        override fun onProductPurchased(s: String, purchaseInfo: PurchaseInfo?) {
            try {
                // Only a "sub.yearly" purchase is handled; every other SKU leaves stored state
                // untouched.
                if (s == "sub.yearly") {
                    getStoreUserData().putBoolean(AppConstants.IS_PREMIUM_PURCHASED, true)
                    getStoreUserData().putString(AppConstants.PREMIUM_SKUID, s)
                    // The !! calls throw if purchaseInfo or its purchaseData is null. The catch
                    // below then skips the broadcast and both billing calls, but the two store
                    // writes above are already saved.
                    getStoreUserData().putString("ORDER_ID", purchaseInfo!!.purchaseData!!.orderId)
                    selectedLanguage = s
                    getStoreUserData().putString(AppConstants.PREMIUM_SKUID, "sub.monthly")
                    val intent: Intent = Intent()
                    intent.setAction(AppConstants.ACTION_PREMIUM_PURCHASED)
                    // An implicit broadcast with ACTION_PREMIUM_PURCHASED announces the premium
                    // change to any registered receiver.
                    sendBroadcast(intent)
                    // Queries the details of the bought SKU as a "subs" product.
                    // PurchaseRecordCallback logs the purchase with its price once the details
                    // arrive.
                    billingHelper!!.querySkuDetails(ArrayList(java.util.Arrays.asList(s)),
                        "subs",
                        SkuDetailsHandler(
                            billingHelper!!,
                            SplashActivity.PurchaseRecordCallback(
                                s,
                                this@SplashActivity
                            )
                        )
                    )
                    // Acknowledges the purchase. PurchaseFinishCallback finishes this activity
                    // whether the result is success or error.
                    billingHelper!!.acknowledgePurchase(
                        SplashActivity.PurchaseFinishCallback(
                            s,
                            this@SplashActivity
                        ), s
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onBillingInitialized() {
            // The flag must be set before connectBilling runs, because connectBilling returns at
            // once while it is false.
            billingConnected = true
            connectBilling()
        }
        override fun onPurchaseHistoryRestored() {
        }

        // On a billing error, a retry through connectBilling happens only when there is an active
        // connected network. Each error while online therefore triggers another restore attempt.
        override fun onBillingError() {
            try {
                var isConnected = false
                try {
                    val manager =
                        parentActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    isConnected =
                        manager.activeNetworkInfo != null && (manager.activeNetworkInfo!!.isConnected)
                } catch (ex: Exception) {
                }
                if (isConnected) {
                    connectBilling()
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent: Intent? = getIntent()
        if (intent != null && intent.getExtras() != null) {
            // Dynamic links are resolved only when the launch intent carries extras.
            // SplashTaskListener receives both the intent and this activity when the task
            // completes.
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnCompleteListener(SplashTaskListener(intent, this))
        }
        // Reset before the pre-draw listener is added, so the first frames stay hidden behind the
        // splash.
        isReady = false
        // From API 31 (Build.VERSION_CODES.S) up the platform splash screen is used, below it the
        // compat one.
        val splashScreen = installSplashScreen()
        splashScreen.setOnExitAnimationListener(ExitAnimationListener())
        setContentView(R.layout.image_editor_privacy_activity)
        val content: ConstraintLayout? = findViewById<ConstraintLayout>(R.id.no_media)
        // Returning false from onPreDraw cancels the frame, so the splash stays up until isReady
        // turns true. At that point the listener removes itself, so later frames are not checked.
        // The !! throws if the layout has no view with id no_media.
        content!!.getViewTreeObserver()
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // Check whether the initial data is ready.
                    if (isReady) {
                        // The content is ready; start drawing.
                        findViewById<ConstraintLayout>(R.id.no_media).getViewTreeObserver()
                            .removeOnPreDrawListener(this)
                    }
                    return isReady
                }
            })

        // Clears the preference file named "response_" plus the package name, with dots turned
        // into underscores and lowercased. For example, a package "a.b.C" gives "response_a_b_c".
        // The regex "\\." matches a literal dot, not any character.
        parentActivity.getSharedPreferences(
            "response_" + parentActivity.getPackageName().replace("\\.".toRegex(), "_")
                .lowercase(Locale.getDefault()),
            MODE_PRIVATE
        ).edit().clear().apply()

        // The listener removes itself on the first layout pass, so the ViewRunnable is posted only
        // once, 5 ms after layout.
        findViewById<ConstraintLayout>(R.id.no_media).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<ConstraintLayout>(R.id.no_media).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                    findViewById<ConstraintLayout>(R.id.no_media).postDelayed(ViewRunnable(1,
                        this@SplashActivity
                    ), 5)
                }
            })
        // The !! requires a stored non-null string; a null here throws out of onCreate, since
        // nothing catches it.
        val categoryResponse: String = getStoreUserData().getString("STORE_CATEGORY_RESPONSE")!!
        // An empty string means no cached category, and selectedCategory is left as it was.
        if (categoryResponse.length > 0) {
            // Of these builder options, only setLenient bears on parsing. The others shape
            // serialized output, which this code never produces.
            val gson: GsonBuilder = GsonBuilder()
            gson.enableComplexMapKeySerialization()
            gson.serializeNulls()
            gson.disableHtmlEscaping()
            gson.setPrettyPrinting()
            gson.serializeSpecialFloatingPointValues()
            gson.setLenient()
            // fromJson gives null for the JSON text "null", so selectedCategory can end up null
            // even when the stored string is non-empty.
            MyApplication.getInstance().selectedCategory =
                gson.create().fromJson(categoryResponse, CategoryItem::class.java) as CategoryItem?
        }
    }

    /**
     * getIntent is not replaced here, so routeToNextScreen still reads the extras of the intent
     * that first created the activity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.getExtras() != null) {
            FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnCompleteListener(SplashTaskListener(intent, this))
        }
    }

    override fun onBackPressed() {
        // Removes any pending updateworker before the default back handling finishes the activity.
        handler.removeCallbacks(updateworker)
        super.onBackPressed()
    }

    /**
     * Runs on every start, not only the first, so each copy step below must tolerate running again
     * on data it has already seen.
     */
    override fun onStart() {
        super.onStart()
        // Billing setup is asynchronous; its results arrive later through billingCallback.
        initBilling(parentActivity, billingCallback)

        // Copy saved templates from the old database
        val dbHelper: DatabaseHelper = MyApplication.getInstance().dbHelper
        // One try covers the whole copy. An exception on any row, such as a non-numeric server_id
        // or a missing column (index -1), ends the copy for this start, and rows already copied
        // stay copied.
        try {
            val db: SQLiteDatabase = dbHelper.getReadableDatabase()
            val cursor: Cursor? =
                db.rawQuery("SELECT * FROM " + TemplateStructure.TABLE_NAME_TEMPLATE, null)
            // An empty table is skipped. Otherwise the do-while runs its body exactly once for
            // each row, starting at the first.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // server_id is parsed to Int twice and used for both of the first two
                        // constructor arguments. The unknown-origin values are passed as fixed 0s
                        // and a null.
                        androidx.appcompat.app.r_2.c(
                            MyApplication.getInstance().appCache!!,
                            ContentTable(
                                cursor.getString(cursor.getColumnIndex("server_id"))
                                    .toInt(),
                                cursor.getString(cursor.getColumnIndex("server_id"))
                                    .toInt(),
                                cursor.getString(cursor.getColumnIndex("template_id")),
                                cursor.getString(cursor.getColumnIndex("prev_server")),
                                cursor.getString(cursor.getColumnIndex("prev_local")),
                                0,
                                cursor.getInt(cursor.getColumnIndex("template_paid")),
                                cursor.getInt(cursor.getColumnIndex("template_lock")),
                                0,
                                null,
                                cursor.getString(cursor.getColumnIndex("template_JSON")),
                                0,
                                cursor.getString(cursor.getColumnIndex("template_updated_at")),
                                cursor.getString(cursor.getColumnIndex("template_zip"))
                            )
                        )
                        // Called with the row's template_id right after that row is handed over,
                        // and before the cursor moves on.
                        dbHelper.updateTemplateId(cursor.getString(cursor.getColumnIndex("template_id")))
                    } while (cursor.moveToNext())
                }
            }
            cursor!!.close()
            // Closing the helper's database here means the next block's getReadableDatabase call
            // opens it again.
            db.close()
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }

        // Copy reminders whose image still exists
        val dbHelper2: DatabaseHelper = MyApplication.getInstance().dbHelper
        try {
            val db2: SQLiteDatabase = dbHelper2.getReadableDatabase()
            // Rows are read in descending custom_id order, so they reach reminderDao in that
            // order.
            val cursor2: Cursor? =
                db2.rawQuery(
                    "SELECT * FROM " + ReminderStructure.TABLE_NAME + " ORDER BY custom_id DESC",
                    null
                )
            if (cursor2 != null && cursor2.getCount() > 0) {
                if (cursor2.moveToFirst()) {
                    do {
                        // Existence is checked on the original imagepath, before any rewrite. Only
                        // reminders whose original file is still on disk are copied.
                        val exists: Boolean =
                            File(cursor2.getString(cursor2.getColumnIndex("imagepath"))).exists()
                        var previewpath: String? =
                            cursor2.getString(cursor2.getColumnIndex("imagepath"))
                        // Paths that contain "Pictures" are swapped for the preview path that
                        // FileUtils builds from the file's name. Any other path is copied as
                        // stored.
                        if (previewpath!!.contains("Pictures")) {
                            previewpath =
                                FileUtils.getSavedPreviewPath(
                                    parentActivity,
                                    FileExtensions.getFileName(
                                        File(
                                            cursor2.getString(
                                                cursor2.getColumnIndex(
                                                    "imagepath"
                                                )
                                            )
                                        )
                                    )
                                )
                        }
                        if (exists) {
                            MyApplication.getInstance().reminderDao.insert(
                                ReminderTable(
                                    cursor2.getString(cursor2.getColumnIndex("title")),
                                    cursor2.getLong(cursor2.getColumnIndex("time")),
                                    cursor2.getLong(cursor2.getColumnIndex("dstart")),
                                    cursor2.getString(cursor2.getColumnIndex("actions")),
                                    cursor2.getString(cursor2.getColumnIndex("custom_id")),
                                    cursor2.getString(cursor2.getColumnIndex("actions_text")),
                                    cursor2.getString(cursor2.getColumnIndex("actions_dismiss")),
                                    cursor2.getString(cursor2.getColumnIndex("actions_collapse")),
                                    cursor2.getInt(cursor2.getColumnIndex("color")),
                                    cursor2.getInt(cursor2.getColumnIndex("led_color")),
                                    cursor2.getString(cursor2.getColumnIndex("small_icon")),
                                    cursor2.getString(cursor2.getColumnIndex("large_icon")),
                                    cursor2.getString(cursor2.getColumnIndex("content")),
                                    previewpath,
                                    cursor2.getInt(cursor2.getColumnIndex("image_width")),
                                    cursor2.getInt(cursor2.getColumnIndex("image_height"))
                                )
                            )
                            // The old row is deleted by its _id only after the insert returns, so
                            // a failed insert leaves it in place for the next start. Rows whose
                            // file is missing are never deleted here.
                            dbHelper2.deleteByReminderlocalId(cursor2.getString(cursor2.getColumnIndex("_id")))
                        }
                    } while (cursor2.moveToNext())
                }
            }
            cursor2!!.close()
            db2.close()
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }

        // Copy favourite templates, marking already known ones as favourite
        val dbHelper3: DatabaseHelper = MyApplication.getInstance().dbHelper
        val arrayList: java.util.ArrayList<Any?> = java.util.ArrayList<Any?>()
        try {
            val db3: SQLiteDatabase = dbHelper3.getReadableDatabase()
            val cursor23: Cursor? =
                db3.rawQuery("SELECT * FROM " + TemplateStructure.TABLE_NAME_FAVOURITE, null)
            // Each favourite either marks an existing ContentTable with the same server id as
            // favourite, or inserts a new row built from fav_template_JSON.
            if (cursor23 != null && cursor23.getCount() > 0) {
                if (cursor23.moveToFirst()) {
                    do {
                        val serverId: Int =
                            cursor23.getString(cursor23.getColumnIndex("server_id")).toInt()
                        val contentDao = MyApplication.getInstance().appCache!!
                        val existing: ContentTable? = contentDao.findById(serverId)
                        if (existing != null) {
                            existing.isFavorite = 1
                            // Only isFavorite is changed on the existing row; its other stored
                            // fields are kept.
                            contentDao.update(existing)
                        } else {
                            contentDao.insert(
                                ContentTable(
                                    serverId,
                                    cursor23.getString(cursor23.getColumnIndex("server_id"))
                                        .toInt(),
                                    cursor23.getString(cursor23.getColumnIndex("template_id")),
                                    "",
                                    null,
                                    -1,
                                    0,
                                    1,
                                    -1,
                                    "",
                                    cursor23.getString(cursor23.getColumnIndex("fav_template_JSON")),
                                    1,
                                    "",
                                    ""
                                )
                            )
                        }
                        // Runs for both the update path and the insert path, with the same
                        // server_id string.
                        dbHelper3.updateFavouriteId(
                            cursor23.getString(
                                cursor23.getColumnIndex(
                                    "server_id"
                                )
                            )
                        )
                    } while (cursor23.moveToNext())
                }
            }
            cursor23!!.close()
            db3.close()
        } catch (ignored: java.lang.Exception) {
            ignored.printStackTrace()
        }

        // If the query throws, or its result is not an ArrayList, the catch yields an empty list
        // and the sticker copy is skipped.
        val stickers: java.util.ArrayList<StickersTable> = try {
            com.reactiveandroid.query.Select.from(StickersTable::class.java)
                .orderBy("id DESC").fetch() as java.util.ArrayList<StickersTable>
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            java.util.ArrayList()
        }

        if (stickers.size > 0) {
            var i: Int = 0
            for (obj in stickers) {
                val img: StickersTable = obj
                // When downloadDao is null, the safe call gives null, so the row counts as
                // missing, but the insert below is skipped as well.
                val data: StickerRow? = downloadDao?.getStickerByServerId(
                    img!!.serverId
                )
                if (data == null) {
                    val newRow: StickerRow = StickerRow(
                        img.serverId,
                        img.catId,
                        img.name,
                        img.isColor,
                        img.path,
                        img.paid,
                        img.free,
                        img.lock,
                        img.bgColor
                    )
                    downloadDao?.insertSticker(newRow)

                    // The old table is cleared only if the last sticker in the list, which is the
                    // one with the lowest id given the DESC order, was itself missing from
                    // downloadDao. With 3 stickers where index 2 already exists, nothing is
                    // deleted. If index 2 was new, all three old rows are deleted after it is
                    // inserted.
                    if (i == stickers.size - 1) {
                        try {
                            com.reactiveandroid.query.Delete.from(
                                StickersTable::class.java
                            ).execute()
                        } catch (ignore: java.lang.Exception) {
                            ignore.printStackTrace()
                        }
                    }
                }
                // The index advances for every sticker, inserted or not, so it always matches the
                // position in the list.
                i++
            }
        }

        // If the query throws or the cast fails, an empty list is returned and the category copy
        // is skipped.
        val categoryList: java.util.ArrayList<StickerCategoryTable> = try {
            com.reactiveandroid.query.Select.from(StickerCategoryTable::class.java)
                .fetch() as java.util.ArrayList<StickerCategoryTable>
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            java.util.ArrayList()
        }

        if (categoryList.size > 0) {
            for (category in categoryList) {
                // The lookup uses serverId converted to Int, while the new row below takes
                // serverId unconverted.
                val data: StickerCategoryTable2? =
                    downloadDao?.getCategoryByServerId(
                        category.serverId.toInt()
                    )
                // Only categories not already stored are inserted. The old category table is left
                // untouched.
                if (data == null) {
                    val newRow: StickerCategoryTable2 = StickerCategoryTable2(
                        category.serverId,
                        category.name,
                        category.path
                    )
                    downloadDao?.insertCategory(newRow)
                }
            }
        }
    }

    fun openMainScreen() {
        try {
            val mainIntent: Intent = Intent(parentActivity, MainActivity::class.java)
            overridePendingTransition(0, 0)
            // NEW_TASK together with CLEAR_TOP starts MainActivity and clears any instance of it
            // above the top of the task. The finish call below then removes the splash.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (OPEN_REMINDER) {
                // The reminder flag is forwarded only when the fallback routing branch set it.
                mainIntent.putExtra("ACTION_OPEN_REMINDER", true)
            }
            startActivity(mainIntent)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openPremiumScreen() {
        try {
            val mainIntent1: Intent = Intent(parentActivity, PremiumHomeScreen::class.java)
            overridePendingTransition(0, 0)
            // Uses the same flags and finish call as openMainScreen, but sends no reminder extra.
            mainIntent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(mainIntent1)
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun routeToNextScreen() {
        try {
            // A one-time step: the first run stores 2 under CHANGE_SPAN_SIZE and sets
            // IS_SPAN_CHANGE, so later runs skip it. Note that putInt takes the value first and
            // the key second.
            if (!getStoreUserData().getBoolean("IS_SPAN_CHANGE")) {
                getStoreUserData().putBoolean("IS_SPAN_CHANGE", true)
                getStoreUserData().putInt(2, "CHANGE_SPAN_SIZE")
            }
            // Extras are checked in a fixed order: screen values pro, search, graphicscategories
            // and categories, then dataBean, then templateWidth, and finally the premium and
            // counter fallback. Only the first match applies.
            val bundle: Bundle? = getIntent().getExtras()
            if (bundle != null) {
                // When the key is absent, FROM_DEEP_LINK keeps whatever value it already holds.
                if (bundle.containsKey("fromDeepLink")) {
                    FROM_DEEP_LINK = bundle.getBoolean("fromDeepLink", false)
                }
                // A missing "screen" extra gives null, which fails every == test here and falls
                // through to the key checks.
                if (bundle.getString("screen") == ("pro")) {
                    val mainIntent: Intent = Intent(parentActivity, MainActivity::class.java)
                    mainIntent.putExtra("type", "pro")
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(mainIntent)
                } else if (bundle.getString("screen") == ("search")) {
                    val mainIntent: Intent = Intent(parentActivity, MainActivity::class.java)
                    // Search opens MainActivity with the tag, and with empty strings for catId,
                    // subCatId and name.
                    mainIntent.putExtra("tag", bundle.getString("tag"))
                        .putExtra("catId", "")
                        .putExtra("subCatId", "")
                        .putExtra("name", "")
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(mainIntent)
                } else if (bundle.getString("screen") == ("graphicscategories")) {
                    val mainIntent: Intent = Intent(parentActivity, MainActivity::class.java)
                    mainIntent.putExtra("type", "graphicscategories")
                    mainIntent.putExtra("GRAPHICS_ID", bundle.getString("tag"))
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(mainIntent)
                } else if (bundle.getString("screen") == ("categories")) {
                    val mainIntent: Intent = Intent(parentActivity, MainActivity::class.java)
                    mainIntent.putExtra("type", "categories")
                    mainIntent.putExtra("CATEGORY_ID", bundle.getString("tag"))
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(mainIntent)
                } else if (bundle.containsKey("dataBean")) {
                    var mainIntent: Intent = Intent(parentActivity, MainActivity::class.java)
                    mainIntent.putExtra("dataBean", bundle.getSerializable("dataBean"))
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    // The intent that is actually started is this second one, carrying tag and
                    // dataBean.
                    mainIntent = Intent(parentActivity, MainActivity::class.java)
                    mainIntent.putExtra("tag", bundle.getString("tag"))
                        .putExtra("dataBean", bundle.getSerializable("dataBean"))
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(mainIntent)
                } else if (bundle.containsKey("templateWidth")) {
                    var notificationManager =
                        parentActivity.getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                    // The _id extra must be a numeric string. If it is missing or non-numeric, the
                    // outer catch runs, and neither the reminder screen nor finish is reached.
                    notificationManager.cancel(getIntent().getStringExtra("_id")!!.toInt())
                    // Missing image, templateWidth or templateHeight extras fall back to "" and 0.
                    val intent = Intent(parentActivity, ReminderTemplateActivity::class.java)
                        .putExtra("_id", getIntent().getStringExtra("_id"))
                        .putExtra("image", getIntent().getExtras()!!.getString("image", ""))
                        .putExtra("templateWidth", getIntent().getExtras()!!.getInt("templateWidth", 0))
                        .putExtra(
                            "templateHeight",
                            getIntent().getExtras()!!.getInt("templateHeight", 0)
                        )
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(intent)
                } else {
                    if (bundle.containsKey("ACTION_OPEN_REMINDER")) {
                        OPEN_REMINDER = bundle.getBoolean("ACTION_OPEN_REMINDER", false)
                    }
                    // Premium users always go to the main screen, without touching the counter.
                    if (getStoreUserData().getBoolean(AppConstants.IS_PREMIUM_PURCHASED)) {
                        openMainScreen()
                    } else {
                        val isShowPro: Int =
                            getStoreUserData().getInt("com.post.maker.for.social.media.photo.editor.postplus.IS_SHOW_PRO_SCREEN")
                        // The counter makes the premium screen show every other launch. For
                        // example, 0 is even, so main opens and 1 is stored. Next launch, 1 is
                        // odd, so premium opens and 0 is stored. A deep link at 1 opens main and
                        // stores 2.
                        if (isShowPro % 2 == 0 || FROM_DEEP_LINK) {
                            getStoreUserData().putInt(
                                isShowPro + 1,
                                "com.post.maker.for.social.media.photo.editor.postplus.IS_SHOW_PRO_SCREEN"
                            )
                            openMainScreen()
                        } else {
                            getStoreUserData().putInt(
                                0,
                                "com.post.maker.for.social.media.photo.editor.postplus.IS_SHOW_PRO_SCREEN"
                            )
                            openPremiumScreen()
                        }
                    }
                }
            } else {
                // With no extras, the same premium and counter rule applies, but OPEN_REMINDER is
                // not set and FROM_DEEP_LINK keeps its current value.
                if (getStoreUserData().getBoolean(AppConstants.IS_PREMIUM_PURCHASED)) {
                    openMainScreen()
                } else {
                    val isShowPro: Int =
                        getStoreUserData().getInt("com.post.maker.for.social.media.photo.editor.postplus.IS_SHOW_PRO_SCREEN")
                    if (isShowPro % 2 == 0 || FROM_DEEP_LINK) {
                        getStoreUserData().putInt(
                            isShowPro + 1,
                            "com.post.maker.for.social.media.photo.editor.postplus.IS_SHOW_PRO_SCREEN"
                        )
                        openMainScreen()
                    } else {
                        getStoreUserData().putInt(
                            0,
                            "com.post.maker.for.social.media.photo.editor.postplus.IS_SHOW_PRO_SCREEN"
                        )
                        openPremiumScreen()
                    }
                }
            }
            // Reached after any branch that did not throw. The open methods have already called
            // finish themselves.
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Clears the stored premium state and restores purchases from the billing service
    fun connectBilling() {
        try {
            val helper: BillingManager? = billingHelper
            // The restore starts only once billingHelper exists and onBillingInitialized has run.
            if (helper == null || !billingConnected) {
                return
            }
            // If the helper is not initialized, this call does nothing and schedules no retry of
            // its own.
            if (helper.isInitialized()) {
                selectedLanguage = ""
                // pendingRequest starts false here. finishPurchaseRestore later copies it into
                // IS_PREMIUM_PURCHASED, so unless something sets it true in between, the stored
                // premium flag ends up false.
                pendingRequest = false
                getStoreUserData().putString(AppConstants.PREMIUM_SKUID, "")
                getStoreUserData().putString(AppConstants.PREMIUM_PURCHASE_INFO, "")
                // Success and failure lead to the same next step: a lifetime product query
                // whenever billingHelper is still set.
                billingHelper!!.restorePurchases(object : BillingManager.RestoreCallback {
                    override fun onFailure() {
                        if (billingHelper != null) {
                            queryLifetimeDetails(this@SplashActivity)
                        }
                    }

                    override fun onSuccess() {
                        try {
                            try {
                                billingHelper!!
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } finally {
                            if (billingHelper != null) {
                                queryLifetimeDetails(this@SplashActivity)
                            }
                        }
                    }
                })
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Read by the pre-draw listener in onCreate. It is set true in finishPurchaseRestore right
     * before routeToNextScreen.
     */
    var isReady = false

    /**
     * Receives the SKU details requested after a yearly purchase, and logs that purchase with its
     * price.
     */
    class PurchaseRecordCallback(
        val purchasedItem: String,
        val activity: SplashActivity
    ) : BillingManager.BillingListener {
        override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails?>?) {
            if (skuDetailsList != null) {
                try {
                    // An empty list makes get(0) throw, and the catch skips the logging. A null
                    // first entry fails at the !! below.
                    val details: SkuDetails? = skuDetailsList.get(0)
                    // The device token from the store must be non-null, or the !! throws into the
                    // catch.
                    PurchaseEvents.logPurchase(
                        purchasedItem,
                        activity.getStoreUserData().getString(AppConstants.ANDROID_DEVICE_TOKEN)!!,
                        purchasedItem,
                        details!!.price.toString(),
                        "sub_year"
                    )

                    val properties: HashMap<String?, String?> = HashMap<String?, String?>()
                    properties.put("user_id", activity.getStoreUserData().getString(AppConstants.ANDROID_DEVICE_TOKEN)!!)
                    properties.put("item_name", purchasedItem)
                    properties.put("item_price", details.price.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onBillingError(error: String?) {
            // On a details error the activity moves to the main screen, which also finishes the
            // splash.
            activity.openMainScreen()
        }
    }

    /**
     * Used when acknowledging a purchase. Both of its paths end by finishing the activity, with no
     * routing through routeToNextScreen.
     */
    class PurchaseFinishCallback(
        val purchasedItem: String,
        val activity: SplashActivity
    ) : BillingManager.BillingListener {
        override fun onSkuDetailsLoaded(skuDetailsList: List<SkuDetails?>?) {
            try {
                // Logging happens only for a non-empty list. The last logPurchase argument is null
                // here, where PurchaseRecordCallback passes "sub_year".
                if (skuDetailsList != null && skuDetailsList.size > 0) {
                    val details: SkuDetails? = skuDetailsList.get(0)
                    PurchaseEvents.logPurchase(
                        purchasedItem,
                        activity.getStoreUserData().getString(AppConstants.ANDROID_DEVICE_TOKEN)!!,
                        purchasedItem,
                        details!!.price.toString(),
                        null
                    )

                    val properties: HashMap<String?, String?> = HashMap<String?, String?>()
                    properties.put("user_id", activity.getStoreUserData().getString(AppConstants.ANDROID_DEVICE_TOKEN)!!)
                    properties.put("item_name", purchasedItem)
                    properties.put("item_price", details.price.toString())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The finally block closes the splash even if logging throws.
                activity.finish()
            }
        }

        override fun onBillingError(error: String?) {
            activity.finish()
        }
    }

    /**
     * These helpers take the activity as a parameter. Each catches its own exceptions, so a null
     * billingHelper only prints a stack trace.
     */
    companion object {
        const val REQUEST_CODE = 0

        fun queryLifetimeOfferDetails(splashActivity: SplashActivity) {
            try {
                val list: MutableList<String?> = ArrayList<String?>()
                list.add("prod.lifetime.offer")
                // Requests details for the single product "prod.lifetime.offer". The result goes
                // to SkuQueryCallback2.
                splashActivity.billingHelper!!.querySkuDetails(
                    list,
                    SkuQueryCallback2(splashActivity)
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        fun queryLifetimeDetails(splashActivity: SplashActivity) {
            try {
                val list: MutableList<String?> = ArrayList<String?>()
                list.add("prod.lifetime")
                // Called after every purchase restore attempt. The lifetime product details go to
                // SplashSetupCallback.
                splashActivity.billingHelper!!.querySkuDetails(
                    list,
                    SplashSetupCallback(splashActivity)
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        fun querySubscriptionDetails(splashActivity: SplashActivity) {
            try {
                val list: MutableList<String?> = ArrayList<String?>()
                list.add("sub.monthly")
                list.add("sub.yearly")
                // Both subscription SKUs are queried in one call through
                // querySubscriptionSkuDetails rather than querySkuDetails.
                splashActivity.billingHelper!!.querySubscriptionSkuDetails(
                    list,
                    SplashSkuCallback(splashActivity)
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        /**
         * Writes pendingRequest into IS_PREMIUM_PURCHASED, and broadcasts only when that changes
         * the stored value. For example, stored true with pendingRequest false gives stored false
         * plus a broadcast, while false with false sends nothing.
         */
        fun finishPurchaseRestore(splashActivity: SplashActivity) {
            try {
                try {
                    val changed =
                        splashActivity.getStoreUserData().getBoolean(AppConstants.IS_PREMIUM_PURCHASED)
                    splashActivity.getStoreUserData()
                        .putBoolean(AppConstants.IS_PREMIUM_PURCHASED, splashActivity.pendingRequest)
                    if (changed != splashActivity.pendingRequest) {
                        val intent: Intent = Intent()
                        intent.setAction(AppConstants.ACTION_PREMIUM_PURCHASED)
                        splashActivity.sendBroadcast(intent)
                    }
                } catch (ignore: Exception) {
                    ignore.printStackTrace()
                }
            } finally {
                // Runs even if the store write above threw, so billing always counts as done once
                // this is called.
                splashActivity.isBillingReady = true
                // When either flag is false, nothing here sets isReady, so the pre-draw listener
                // keeps holding the first frame.
                if (splashActivity.isDatabaseReady && splashActivity.IS_ACTIVTY_LIVE) {
                    // isReady is set before routing, so the pending frame can draw while the next
                    // screen starts.
                    splashActivity.isReady = true
                    splashActivity.routeToNextScreen()
                }
            }
        }
    }

}
