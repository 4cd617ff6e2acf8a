/*
 * Groups Android UI helpers inside the nested CommonUtils object, called mostly as static
 * functions, and the outer showSnackbar simply forwards to it. Sizes and locale values come from
 * the system Resources rather than a passed context, so they follow the device display and
 * configuration, not any activity-level overrides. Dialog and snackbar helpers inflate layouts,
 * attach click listeners and print any exception rather than rethrowing it. Store navigation tries
 * the market scheme first and falls back to a web page.
 */
package app.asset

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.Uri
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import databinding.SnackbarViewHolder
import dialogs.DialogClickListener
import java.io.IOException
import java.util.Locale
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import androidx.core.os.ConfigurationCompat
import androidx.core.content.ContextCompat

object UiHelpers {

    /**
     * Exposed to Java as a plain static field with no getter or setter.
     */
    @JvmField
    var enabled: Boolean = false

    fun showSnackbar(view: View, data: String) = CommonUtils.showSnackbar(view, data)

    object CommonUtils {
        // A fixed 32 dp converted to pixels, e.g. 64f at density 2.0.
        fun getSlotHeight(): Float {
            return 32f * Resources.getSystem().displayMetrics.density
        }

        // The product is truncated toward zero, e.g. 10 dp at density 1.5 gives 15, while 3 dp at
        // density 1.33 gives 3.99 and then 3.
        fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }

        /**
         * Takes the language of the first system locale. When isEmpty() returns true, fallbackLang is
         * returned instead.
         */
        val languageCode: String get() {
            val fallbackLang = ""
            val localeListCompat = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
            // The getter runs on every access, so it reflects the system locale at that moment.
            return if (!localeListCompat.isEmpty()) {
                // Index 0 exists because the list was just checked as non-empty, and language
                // yields the ISO code, such as "en".
                localeListCompat.get(0)!!.language
            } else {
                fallbackLang
            }
        }

        val languageDisplayName: String get() {
            val defLang = ""
            val localeListCompat = ConfigurationCompat.getLocales(Resources.getSystem().configuration)
            return if (!localeListCompat.isEmpty()) {
                // The name is always rendered in English, so a German locale gives "German"
                // whatever the device language is.
                localeListCompat.get(0)!!.getDisplayLanguage(Locale.ENGLISH)
            } else {
                defLang
            }
        }

        // Every call builds a new instance. Map keys that are objects are written as key-value
        // arrays, nulls are kept as JSON null, characters such as < are not escaped, output is
        // indented, NaN and Infinity are written instead of throwing, and parsing accepts
        // malformed JSON.
        fun createGsonWithDefaults(): Gson {
            return GsonBuilder().apply {
                enableComplexMapKeySerialization()
                serializeNulls()
                disableHtmlEscaping()
                setPrettyPrinting()
                serializeSpecialFloatingPointValues()
                setLenient()
            }.create()
        }

        /** Returns 10 random characters taken from letters and digits. */
        @Throws(IOException::class)
        fun generateRandomString(): String {
            val stringLength = 10
            // The pool holds 62 characters and each of the 10 picks is independent, so characters
            // can repeat.
            return buildList {
                addAll('a'..'z')
                addAll('A'..'Z')
                addAll('0'..'9')
            }.let { charSet ->
                (1..stringLength).map { charSet.random() }.joinToString("")
            }
        }

        fun getScreenWidth(activity: AppCompatActivity): Int {
            val displayMetrics = DisplayMetrics()
            // getMetrics fills the passed object in place with the size of the activity's display.
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            return displayMetrics.widthPixels
        }

        // Flags of 0 request no extra package details, so the call only checks presence;
        // NameNotFoundException means absent and becomes false.
        fun isPackageInstalled(activity: AppCompatActivity, packageName: String): Boolean {
            return try {
                activity.packageManager.getPackageInfo(packageName, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                false
            }
        }

        // A null activity or any exception gives false, and true needs an active network that also
        // reports itself connected.
        fun isNetworkConnected(activity: Activity?): Boolean {
            if (activity == null) {
                return false
            }
            return try {
                val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
            } catch (e: Exception) {
                false
            }
        }

        @JvmStatic
        fun openAppStore(activity: Activity) {
            val appPackageName: String = activity.packageName
            try {
                // The market scheme is handled by an installed store app. NO_HISTORY keeps the
                // store screen off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK opens it in
                // its own task.
                val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName"))
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_DOCUMENT or Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                activity.startActivity(intent)
            } catch (anfe: ActivityNotFoundException) {
                // This web fallback runs when nothing handles the market scheme; if nothing
                // handles this either, the exception reaches the caller.
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName"))
                )
            }
        }

        /**
         * The forced-update dialog: it cannot be dismissed, and its button opens the server's update
         * link, or the store page when there is none.
         */
        fun showUpdateDialog(activity: AppCompatActivity) {
            AlertDialog.Builder(activity)
                .setTitle(R.string.update_offer)
                .setMessage(R.string.update_offer_detail)
                .setCancelable(false)
                .setPositiveButton(R.string.update_now) { _, _ ->
                    val link = MyApplication.instance.getUpdateLink()
                    // A null or empty link falls back to the store page for this package.
                    if (link.isNullOrEmpty()) openAppStore(activity)
                    else activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                }
                .show()
        }

        // Parses the HTML, swaps each URLSpan for a LinkSpan over the same range with the same
        // flags, and enables link movement so taps reach the spans.
        fun setHtmlLinks(
            activity: AppCompatActivity,
            textView: TextView,
            html: String
        ) {
            val sequence = Html.fromHtml(
                html,
                Html.FROM_HTML_MODE_LEGACY
            )
            // fromHtml returns a read-only Spanned, so the spans are replaced on this mutable
            // copy.
            val strBuilder = SpannableStringBuilder(
                sequence
            )
            val urls: Array<URLSpan> = strBuilder.getSpans(0, sequence.length, URLSpan::class.java)
            for (span: URLSpan in urls) {
                val start = strBuilder.getSpanStart(span)
                val end = strBuilder.getSpanEnd(span)
                // This is the visible link text, not the URL, and the original span is handed to
                // LinkSpan as well.
                val linkString = strBuilder.subSequence(start, end).toString()
                val flags = strBuilder.getSpanFlags(span)
                val clickable = LinkSpan(linkString, activity, span)
                strBuilder.setSpan(clickable, start, end, flags)
                strBuilder.removeSpan(span)
            }
            textView.text = strBuilder
            // Without this movement method, taps on the spans are not dispatched to them.
            textView.movementMethod = LinkMovementMethod.getInstance()
        }

        fun showRatingDialog(activity: AppCompatActivity) {
            try {
                val d = AlertDialog.Builder(activity, R.style.CustomMaterialAlertDialog)
                val layoutInflater: LayoutInflater = activity.layoutInflater
                // Inflating with a null parent means layout parameters on the XML root are
                // ignored.
                val row: View = layoutInflater.inflate(R.layout.rating_poup, null)
                val tool_name = row.findViewById<AppCompatTextView>(R.id.tool_name)
                tool_name.text = activity.resources.getString(R.string.tool_name)
                val text = row.findViewById<AppCompatTextView>(R.id.text)
                text.text = activity.resources.getString(R.string.rate_this_app)
                val ok: TextView = row.findViewById(R.id.ok)
                ok.text = activity.resources.getString(R.string.ok)
                d.setView(row)
                val alertDialog: AlertDialog = d.create()
                alertDialog.show()
                // Calling setCancelable after show still takes effect on the already visible
                // dialog.
                alertDialog.setCancelable(false)
                // The ok button and the rate button each get their own listener holding this
                // dialog and activity.
                ok.setOnClickListener(DialogClickListener(alertDialog, activity, 1))
                val dialogButton: TextView = row.findViewById(R.id.dialogRateButton)
                dialogButton.setOnClickListener(DialogCancelListener(alertDialog, activity))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Builds an empty long snackbar anchored to the view, replaces its default children with a
        // custom layout, and makes the container transparent with no elevation so only that layout
        // is visible.
        @JvmStatic fun showSnackbar(view: View, data: String) {
            try {
                val appContext = MyApplication.instance.appContext
                // Inflation uses the application context, so theme attributes resolve from the
                // application theme rather than the screen's.
                val snackBarBinding: SnackbarViewHolder = SnackbarViewHolder.bind(View.inflate(appContext, R.layout.snackbar, null))
                val snackbar: Snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
                val snackbarLayout = snackbar.view as ViewGroup
                snackbarLayout.removeAllViews()
                val snackbarLayout2 = snackbar.view as ViewGroup
                // The cast requires the layout root to be a RelativeLayout; otherwise the
                // ClassCastException is caught below.
                snackbarLayout2.addView(snackBarBinding.root as RelativeLayout)
                // These values are raw pixels, not dp, with no padding at the bottom.
                snackbar.view.setPadding(8, 8, 8, 0)
                snackbar.view.setElevation(0f)
                val context: Context = MyApplication.instance.appContext!!
                val resId = android.R.color.transparent
                val colorStateList: ColorStateList? = ColorStateList.valueOf(ContextCompat.getColor(context, resId))
                snackbar.view.setBackgroundTintList(colorStateList)
                (snackBarBinding.text as TextView).text = data
                snackbar.show()
            } catch (e: Exception) {
                try {
                    e.printStackTrace()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        }

        // Matches showSnackbar, except that inflation and color lookup use the given activity and
        // the padding is 8 pixels on all four sides.
        @JvmStatic
        fun showSnackbarWithContext(activity: AppCompatActivity, view: View, data: String) {
            try {
                val snackBarBinding = SnackbarViewHolder.bind(View.inflate(activity, R.layout.snackbar, null))
                val snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG)
                (snackbar.view as ViewGroup).removeAllViews()
                (snackbar.view as ViewGroup).addView(snackBarBinding.root as RelativeLayout)
                snackbar.view.setPadding(8, 8, 8, 8)
                snackbar.view.elevation = 0f
                val colorStateList = ColorStateList.valueOf(ContextCompat.getColor(activity, android.R.color.transparent))
                snackbar.view.backgroundTintList = colorStateList
                (snackBarBinding.text as TextView).text = data
                snackbar.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
