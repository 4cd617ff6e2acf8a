/*
 * Loads and shows banner, interstitial and rewarded ads for one context. Banners are built per
 * call, sized by buildAdSize, and placed in a layout only once they have loaded. Interstitial and
 * rewarded ads each live in one field plus a ready flag. The load methods fill them, the show
 * methods use each ad once, and a failed load, failed show or dismissal clears the field and
 * schedules a new load 10 seconds later. Optional listeners are told about these events.
 */
package ads

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.talrivo.MyApplication
import com.talrivo.R
import java.util.Locale

class AdManager(parentActivity: ContextWrapper) {

    /**
     * onAdFailed is called both when a load fails and when showing a loaded ad fails.
     */
    interface InterstitialListener
    {
        fun onAdLoaded()
        fun onAdFailed()
        fun onAdDismissed()
    }

    /**
     * Used for resource lookups, for the ad unit id strings and as the context of each AdView and
     * full-screen load.
     */
    var context: Context = parentActivity
    /**
     * Built on the first banner load and reused for every later banner, while interstitial and
     * rewarded loads build their own requests.
     */
    var adRequest: AdRequest? = null

    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null


    /**
     * Each ready flag is true from a successful load until its show method runs or a load fails.
     */
    var interstitialReady = false
    var rewardedReady = false
    var interstitialListener:InterstitialListener?=null
    interface RewardedListener
    {
        fun onRewardedShown()
        fun onRewardedFailed()
        fun onRewardedDismissed()
        fun onRewardedLoaded()
    }

    var rewardedListener:RewardedListener?=null

    /**
     * Width is taken in dp (truncated) and height in dp (rounded). The banner height comes from
     * width tiers, is capped at 15% of screen height and at 90, and is never below 50. For
     * example, 411 x 891 dp gives a cap of min(90, 134) = 90 and a tier of round(50 * 411 / 320) =
     * 64, so AdSize(411, 64); an 800 dp wide screen gets a tier of 99, capped to 90.
     */
    fun buildAdSize(): AdSize {
        val displayMetrics = context.resources.displayMetrics
        val d = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        val baseSize = AdSize.BANNER
        val appContext = context.applicationContext ?: context
        val resources = appContext.resources
        val displayMetrics1 = resources?.displayMetrics
        // Height comes from the application context's metrics, and if those are unavailable round
        // stays -1 and the method returns AdSize.INVALID.
        val round = if (resources != null && displayMetrics1 != null && resources.configuration != null) {
            Math.round(displayMetrics1.heightPixels / displayMetrics1.density)
        } else {
            -1
        }
        val adSize = if (round == -1) AdSize.INVALID else {
            val a =Math.min(
                90,
                Math.round(round * 0.15f)
            )
            val max = Math.max(
                Math.min(
                    if (d > 655) Math.round(90 * (d / 728.0f))
                    else if (d > 632) 81
                    else if (d > 526) Math.round(60 * (d / 468.0f))
                    else if (d > 432) 68
                    else Math.round(50 * (d / 320.0f)), a
                ),
                50
            )
            AdSize(d, max)
        }
        return adSize
    }

    fun loadBanner(adLayout: ConstraintLayout?, bannerId: String, TAG: String) {
        try {
            // For ad-free users no view is created and the layout is left untouched.
            if (MyApplication.getInstance().isAdFree()) return
            val adView = AdView(context)
            adView.setAdSize(this.buildAdSize())
            adView.setAdUnitId(bannerId)
            if (adRequest == null) {
                adRequest = AdRequest.Builder().build()
            }
            adView.loadAd(adRequest!!)
            adView.setAdListener(object : AdListener() {
                // The view is attached only on success, so a failed banner leaves the layout as it
                // was, and existing children are removed first so only one banner is shown.
                override fun onAdLoaded() {
                    try {
                        if (adLayout != null) {
                            if (adLayout.childCount > 0) {
                                adLayout.removeAllViews()
                            }
                            adLayout.addView(adView)
                            adLayout.visibility = View.VISIBLE
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            })
        } catch (ex: Exception) {
            // Any exception while building or loading the banner is printed and swallowed, so the
            // caller never sees it.
            ex.printStackTrace()
        }
    }

    /**
     * Starts a fresh load on every call, even when an ad is already held, and the loaded ad
     * replaces the field.
     */
    fun loadInterstitial() {

        val request = AdRequest.Builder().build()
        InterstitialAd.load(
            context, context.getString(R.string.interstitial_id), request,
            object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    interstitialAd = null
                    interstitialReady = false
                    interstitialListener?.onAdFailed()

                    // Retries every 10 seconds for as long as loads keep failing, with no limit on
                    // attempts.
                    Handler().postDelayed({
                        loadInterstitial()
                    },10*1000L)
                }

                override fun onAdLoaded(loadedAd: InterstitialAd) {
                    val interstitialAd1 = loadedAd
                    this@AdManager.interstitialAd = interstitialAd1
                    interstitialReady = true
                    interstitialListener?.onAdLoaded()
                }
            })
    }

    fun loadRewarded() {
        // Skips loading while an ad is held, so repeated calls do not replace a ready rewarded ad.
        if(rewardedAd==null) {
            val request = AdRequest.Builder().build()
            val adUnitId = context.getString(R.string.rewarded_id)
  val loadCallback = object : RewardedAdLoadCallback() {
                  override fun onAdFailedToLoad(error: LoadAdError) {
                      rewardedReady = false
                      rewardedAd = null
                      rewardedListener?.onRewardedFailed()
                      Handler().postDelayed({

                          loadRewarded()
                      }, 10 * 1000L)
                  }

                  override fun onAdLoaded(loadedAd: RewardedAd) {
                      val rewardedAd1 = loadedAd
                      this@AdManager.rewardedAd = rewardedAd1
                      rewardedReady = true

                      rewardedListener?.onRewardedLoaded()
                  }
              }
            RewardedAd.load(context, adUnitId, request, loadCallback)
        }
    }

    fun showInterstitial(activity: AppCompatActivity) {

        // Does nothing when no ad has loaded.
        if (interstitialAd != null) {
            interstitialReady = false
            // The callback is attached before show so that dismissal and show-failure events reach
            // it.
            interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {

                override fun onAdDismissedFullScreenContent() {
                    // Dropping the shown ad means each loaded interstitial is shown at most once,
                    // and the next one is requested 10 seconds later.
                    interstitialAd = null
                    interstitialListener?.onAdDismissed()
                    Handler().postDelayed({
                        loadInterstitial()

                    }, 10 * 1000L)
                }

                override fun onAdFailedToShowFullScreenContent(ad: AdError) {
                    interstitialAd = null
                    interstitialListener?.onAdFailed()

                    Handler().postDelayed({
                        loadInterstitial()
                    }, 10 * 1000L)
                }

                override fun onAdShowedFullScreenContent() {
                }
            })
            interstitialAd?.show(activity)
        }
    }

    fun showRewarded(activity: AppCompatActivity) {
        // Works like showInterstitial: nothing happens without a loaded ad, each ad is shown once,
        // and a reload follows 10 seconds after dismissal or failure.
        if (rewardedAd != null) {
            rewardedReady = false
            rewardedAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    rewardedAd = null
                    rewardedListener?.onRewardedDismissed()
                    Handler().postDelayed(
                        {
                            loadRewarded()
                        }, 10 * 1000L
                    )
                }

                override fun onAdFailedToShowFullScreenContent(p0: AdError) {
                    rewardedAd = null
                    rewardedListener?.onRewardedFailed()
                    Handler().postDelayed({
                        loadRewarded()

                    }, 10 * 1000L)
                }

                override fun onAdShowedFullScreenContent() {
                }
            })
            // The earned reward is handed to a RewardEarnedListener built with this manager.
            rewardedAd?.show(activity, RewardEarnedListener(this))
        }
    }

    init {
        val packageName: String = parentActivity.packageName
        packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())
    }
}
