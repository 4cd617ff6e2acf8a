/*
 * Runs a deferred UI action picked by kind against the object passed as target, which must be the
 * type that branch casts to or the cast throws ClassCastException. Kind 0 scrolls the language
 * list to the saved language, kind 2 fades in a hidden share icon, kind 3 moves the splash screen
 * on, and any other kind above 3 or below 0 reapplies a sticker's flip. Each run stands alone and
 * keeps no state between calls.
 */
package app.listeners

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.asset.AppConstants
import app.asset.ShowViewOnStartListener
import app.editing.gestures.StickerView
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.BaseShareActivity
import com.talrivo.activities.LanguagesActivityNew
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaveTemplateActivity
import com.talrivo.activities.SplashActivity
import com.talrivo.editing.EditActivity
import kotlin.jvm.internal.Ref

class ActionRunnable5(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val activity = target as LanguagesActivityNew
                LanguagesActivityNew.DEFAULT_FLAG
                // Both the list view and its adapter must exist, otherwise the scroll is skipped;
                // the saved code is read again on each loop pass.
                if (activity.findViewById<View?>(R.id.languages_rv) != null && activity.languageAdapter != null) {
                    for (i in 0 until activity.languages.size) {
                        // Stops at the first match: if the saved code equals the entry at index 4,
                        // the list scrolls to position 4; with no match the list position is left
                        // as it is.
                        if (activity.languages[i].languageCode == activity.storeUserData.getString(
                                AppConstants.LANGUAGE_CODE
                            )
                        ) {
                            val rv: RecyclerView? = activity.findViewById(R.id.languages_rv)
                            rv!!.scrollToPosition(i)
                            break
                        }
                    }
                }
            }

            1 -> {
                val activity = target as PlusActivity
                PlusActivity.DEFAULT_FLAG
                if (!activity.storeUserData.getBoolean(AppConstants.IS_SPECIAL_OFFER_SHOWN)
                    && !MyApplication.instance.isSetupDone() && !MyApplication.instance.isSaleActive()
                ) {
                    val SpecialOfferDate = BaseShareActivity.DEFAULT_ZERO
                }
            }

            2 -> {
                val activity = target as SaveTemplateActivity
                val ac = activity.getHostActivity()
                val iordinalno: AppCompatImageView = activity.findViewById(R.id.imageViewFacebook)
                // Only a hidden icon, GONE or INVISIBLE, is touched, so posting this again while
                // it is visible won't restart the fade.
                if (iordinalno.visibility == View.GONE || iordinalno.visibility == View.INVISIBLE) {
                    // Input is enabled before the animation starts so the icon can respond as soon
                    // as it fades in.
                    iordinalno.isEnabled = true
                    iordinalno.isClickable = true
                    iordinalno.isFocusable = true
                    val no_fadein: Animation = AnimationUtils.loadAnimation(ac, R.anim.fade_in)
                    no_fadein.setAnimationListener(ShowViewOnStartListener(iordinalno))
                    iordinalno.startAnimation(no_fadein)
                }
            }

            3 -> {
                val activity = target as SplashActivity
                activity.routeToNextScreen()
            }

            else -> {
                // Unchecked cast: the holder's element must be a StickerView, or the casts below
                // fail.
                val selectedView = target as Ref.ObjectRef<StickerView>
                EditActivity.MAX_LAYERS
                // Each flip flag counts only when it is exactly 1; with flipX 1 and flipY 0 the
                // call becomes flipBitmap(true, false).
                if ((selectedView.element as StickerView).flipX == 1 || (selectedView.element as StickerView).flipY == 1) {
                    val element = selectedView.element as StickerView?
                    element!!.flipBitmap(
                        ((selectedView.element as StickerView).flipX == 1),
                        ((selectedView.element as StickerView).flipY == 1)
                    )
                }
            }
        }
    }
}
