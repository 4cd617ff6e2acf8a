/*
 * On each page change of the image pager, records the index and looks for a JSON file in the
 * folder of that page's image. When the file exists, it is parsed into a FrameItem, the edit
 * button is shown, and the re-edit button is faded in or out depending on setup state, the
 * blank-canvas flag and a stored save count. The re-edit tooltip flag is also set. Without the
 * file, the ad layout and both buttons are hidden at once.
 */
package app.listeners

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.ShowViewOnStartListener
import app.asset.AnimationHelper as ViewAnimations
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ImageActivity
import com.talrivo.pojos.FrameItem
import java.io.File
import com.google.gson.GsonBuilder

class ImagePageListener(val activity: ImageActivity) : ViewPager.OnPageChangeListener {

    override fun onPageSelected(i: Int) {
        activity.currentIndex = i
        // The page index is also an index into AppConstants.imageFiles, so that list must follow
        // the pager's page order.
        val parent = AppConstants.imageFiles[i].file.parentFile
        val jsonFilePath = parent?.let {
            FileUtils.jsonPathFor(it.absolutePath)
        }
        val jsonFile = File(jsonFilePath)
        if (jsonFile.exists()) {
            val builder = GsonBuilder()
            builder.enableComplexMapKeySerialization()
            builder.serializeNulls()
            builder.disableHtmlEscaping()
            builder.setPrettyPrinting()
            builder.serializeSpecialFloatingPointValues()
            // Lenient mode lets the reader accept relaxed JSON syntax.
            builder.setLenient()
            val gson = builder.create()

            var json: String? = null
            if (jsonFilePath != null) {
                json = FileUtils.readFile(activity.hostActivity(), jsonFilePath)
            }
            // Gson returns null for null input, so frameAsset can be null and is checked below.
            val frameAsset = gson.fromJson(json, FrameItem::class.java) as FrameItem?

            activity.findViewById<ImageView>(R.id.imageEditNextBtn).visibility = View.VISIBLE

            // Re-edit is offered only when setup is not done, the frame is a blank canvas
            // (isBlankCanvas == 1) and the stored count is above 1: a count of 2 shows the button,
            // a count of 1 hides it.
            if (!MyApplication.instance.isSetupDone && frameAsset != null && frameAsset.isBlankCanvas == 1) {
                val counts: Int = activity.storeUserData.getInt("BLANK_CANVAS_SAVE_COUNT")
                if (counts > 1) {
                    val btnRedit = activity.findViewById<ImageView>(R.id.img_reedit_pro)
                    // The button is animated in only while hidden, so selecting another qualifying
                    // page does not restart the animation.
                    if (btnRedit.visibility == View.GONE ||
                        btnRedit.visibility == View.INVISIBLE) {
                        btnRedit.isEnabled = true
                        btnRedit.isClickable = true
                        btnRedit.isFocusable = true
                        val animation = AnimationUtils.loadAnimation(
                            activity, R.anim.anim_image_edit_btn_visible
                        )
                        // The button is handed to the listener so it can react when the animation
                        // starts.
                        animation.setAnimationListener(ShowViewOnStartListener(btnRedit))
                        btnRedit.startAnimation(animation)
                    }
                } else if (activity.findViewById<ImageView>(R.id.img_reedit_pro).visibility == View.VISIBLE) {
                    val btnRedit = activity.findViewById<ImageView>(R.id.img_reedit_pro)
                    // A 150 ms accelerating fade from full to zero opacity; the button is handed
                    // to HideOnEndListener for the end of the fade.
                    val animation: Animation = AlphaAnimation(1.0f, 0.0f)
                    animation.interpolator = AccelerateInterpolator()
                    animation.duration = 150
                    animation.setAnimationListener(ViewAnimations.HideOnEndListener(btnRedit))
                    btnRedit.startAnimation(animation)
                }
            } else if (activity.findViewById<ImageView>(R.id.img_reedit_pro).visibility == View.VISIBLE) {
                val btnRedit = activity.findViewById<ImageView>(R.id.img_reedit_pro)
                val animation: Animation = AlphaAnimation(1.0f, 0.0f)
                animation.interpolator = AccelerateInterpolator()
                animation.duration = 150
                animation.setAnimationListener(ViewAnimations.HideOnEndListener(btnRedit))
                btnRedit.startAnimation(animation)
            }

            // Stored once, on the first page found with a JSON file; later pages leave it
            // unchanged.
            if (!activity.storeUserData.getBoolean(AppConstants.IS_SHOW_TOOLTIPS_REEDIT)) {
                activity.storeUserData.setBoolean(AppConstants.IS_SHOW_TOOLTIPS_REEDIT, true)
            }
        } else {
            // With no JSON file, the views are hidden at once, without animation.
            if (activity.findViewById<FrameLayout>(R.id.epicAdsLayout).visibility == View.VISIBLE) {
                activity.findViewById<FrameLayout>(R.id.epicAdsLayout).visibility = View.GONE
            }
            activity.findViewById<ImageView>(R.id.imageEditNextBtn).visibility = View.GONE
            activity.findViewById<ImageView>(R.id.img_reedit_pro).visibility = View.GONE
        }
    }

    /**
     * Required by the interface; scroll progress needs no handling here.
     */
    override fun onPageScrollStateChanged(i: Int) {}
    override fun onPageScrolled(i: Int, f: Float, positionOffsetPixels: Int) {}
}
