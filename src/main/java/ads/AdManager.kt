package ads

import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.RemoteException
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.u_2
import com.google.android.gms.internal.ads.an
import com.google.android.gms.internal.ads.ko
import com.google.android.gms.internal.ads.n10
import com.google.android.gms.internal.ads.o10
import com.google.android.gms.internal.ads.o30
import com.google.android.gms.internal.ads.s30
import com.google.android.gms.internal.ads.x30
import com.talrivo.MyApplication
import com.talrivo.R
import ads.admob.d_2
import ads.admob.e
import ads.admob.f_2
import ads.admob.i_2
import o4.k3_2
import o4.o_2
import java.util.Locale

class AdManager(parentActivity: ContextWrapper) {

    interface InterstitialListener
    {
        fun onAdLoaded()
        fun onAdFailed()
        fun onAdDismissed()
    }

    /**
     * Kept as the passed wrapper; buildAdSize reads width from it but height from its application
     * context, when there is one.
     */
    var context: Context = parentActivity
    var adRequest: d_2? = null

    var interstitialAd: r4.a_2? = null
    var rewardedAd: y4.a_2? = null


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

    fun buildAdSize(): e {
        val displayMetrics = context.resources.displayMetrics
        // Screen width in dp, truncated: 1080 px at density 2.75 gives 392.
        val d = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        val baseSize = e.i
        val e1 =s30.b
        val appContext = context.applicationContext ?: context
        val resources = appContext.resources
        val displayMetrics1 = resources?.displayMetrics
        // Screen height in dp; -1 marks missing resources and selects the fallback size below.
        val round = if (resources != null && displayMetrics1 != null && resources.configuration != null) {
            Math.round(displayMetrics1.heightPixels / displayMetrics1.density)
        } else {
            -1
        }
        val adSize = if (round == -1) e.k else {
            // The height cap is 15% of screen height, at most 90: a 500 dp screen gives 75.
            val a =Math.min(
                90,
                Math.round(round * 0.15f)
            )
            // Width picks a tier height, which is clamped to the cap and then raised to at least
            // 50, so 50 wins over a smaller cap. For 392 dp: round(50 * 392 / 320) = 61, and
            // min(61, 75) = 61.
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
            e(d, max)
        }
        adSize.d = true
        return adSize
    }

    fun loadBanner(adLayout: ConstraintLayout?, bannerId: String, TAG: String) {
        try {
            // Ad-free users get no view and no request.
            if (MyApplication.getInstance().isAdFree()) return
            val adView = f_2(context)
            adView.setAdSize(this.buildAdSize())
            adView.setAdUnitId(bannerId)
            // One request object is built lazily and reused for every later banner.
            if (adRequest == null) {
                adRequest = d_2(d_2.a_2())
            }
            adView.a(adRequest!!)
            adView.setAdListener(object : i4.b_2() {
                override fun e() {
                    try {
                        if (adLayout != null) {
                            // Earlier children are removed so the layout shows only this view, and
                            // it becomes visible only when this callback runs.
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
            ex.printStackTrace()
        }
    }

    fun loadInterstitial() {

        val request = d_2(d_2.a_2())
        r4.a_2.a(
            context, context.getString(R.string.interstitial_id), request,
            object : r4.b_2() {
                override fun f(error: i_2) {
                    interstitialAd = null
                    interstitialReady = false
                    interstitialListener?.onAdFailed()

                    // Handler() binds to the calling thread's looper; failures keep retrying every
                    // 10 seconds with no limit.
                    Handler().postDelayed({
                        loadInterstitial()
                    },10*1000L)
                }

                override fun g(loadedAd: Any?) {
                    val interstitialAd1 = loadedAd as r4.a_2?
                    this@AdManager.interstitialAd = interstitialAd1
                    interstitialReady = true
                    interstitialListener?.onAdLoaded()
                }
            })
    }

    fun loadRewarded() {
        // Nothing happens while a rewarded ad is held; the failure path nulls it first so its
        // retry can load.
        if(rewardedAd==null) {
            val request = d_2(d_2.a_2())
            val adUnitId = context.getString(R.string.rewarded_id)
  val loadCallback = object : r4.b_2() {
                  override fun f(error: i_2) {
                      rewardedReady = false
                      rewardedAd = null
                      rewardedListener?.onRewardedFailed()
                      Handler().postDelayed({

                          loadRewarded()
                      }, 10 * 1000L)
                  }

                  override fun g(loadedAd: Any?) {
                      val rewardedAd1 = loadedAd as y4.a_2
                      this@AdManager.rewardedAd = rewardedAd1
                      rewardedReady = true

                      rewardedListener?.onRewardedLoaded()
                  }
              }
            r5.i_2.j(adUnitId, "AdUnitId cannot be null.")
            r5.i_2.e("#008 Must be called on the main UI thread.")
            an.b(context)

            // When both flags read true, loading runs on the executor; otherwise it starts on the
            // calling thread.
            if (((ko.i.d() as Boolean))  && (o_2.d.c.a(an.I7) as Boolean)) {
                o30.b.execute(
                    y4.b_2(
                        context,
                        adUnitId,
                        request,
                        loadCallback,
                        0
                    )
                )
            } else {
                x30.b("Loading on UI thread")
                val loader = n10(context, adUnitId)
                val requestParcel = request.a
                try {
                    val service = loader.a
                    // A null service or a RemoteException means no callback fires, so no retry is
                    // scheduled.
                    service?.B2(k3_2.a(loader.b, requestParcel), o10(loadCallback, loader))
                } catch (ex: RemoteException) {
                    x30.i("#007 Could not call remote method.", ex)
                }
            }
        }
    }

    fun showInterstitial(activity: AppCompatActivity) {

        if (interstitialAd != null) {
            // Only the ad reference gates showing; the ready flag drops at once, and the reference
            // clears in the callbacks.
            interstitialReady = false
            interstitialAd!!.b(object : u_2() {

                // Both this path and the next drop the shown ad and reload after 10 seconds, so a
                // later show needs that reload to finish.
                override fun n() {
                    interstitialAd = null
                    interstitialListener?.onAdDismissed()
                    Handler().postDelayed({
                        loadInterstitial()

                    }, 10 * 1000L)
                }

                override fun o(ad: i4.a_2) {
                    interstitialAd = null
                    interstitialListener?.onAdFailed()

                    Handler().postDelayed({
                        loadInterstitial()
                    }, 10 * 1000L)
                }

                override fun p() {
                }
            })
            interstitialAd?.d(activity)
        }
    }

    fun showRewarded(activity: AppCompatActivity) {
        if (rewardedAd != null) {
            rewardedReady = false
            rewardedAd!!.a(object : u_2() {
                override fun n() {
                    rewardedAd = null
                    rewardedListener?.onRewardedDismissed()
                    Handler().postDelayed(
                        {
                            loadRewarded()
                        }, 10 * 1000L
                    )
                }

                override fun o(p0: i4.a_2) {
                    rewardedAd = null
                    rewardedListener?.onRewardedFailed()
                    Handler().postDelayed({
                        loadRewarded()

                    }, 10 * 1000L)
                }

                override fun p() {
                }
            })
            rewardedAd?.b(activity, RewardEarnedListener(this))
        }
    }

    init {
        val packageName: String = parentActivity.packageName
        packageName.replace("\\.".toRegex(), "_").lowercase(Locale.getDefault())
    }
}
