package base

import android.content.Context
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/**
 * Told when MobileAds has started. Ads are then loaded when the screens ask AdManager for them.
 */
class InitCompleteListener(val context: Context) : OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }
}
