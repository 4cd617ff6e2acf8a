package app.listeners

import com.google.android.gms.internal.ads.d5_2
import com.talrivo.activities.MainActivity
import app.asset.AppConstants

class MainServiceListener(val activity: MainActivity) : l2.b_2 {

    override fun b() {}

    /**
     * Only a response code of 0 while the connection is live and the referral flag is unset leads
     * to the disconnect.
     */
    override fun a(responseCode: Int) {
        if (responseCode == 0 &&
            activity.billingServiceConnection != null &&
            activity.billingServiceConnection!!.B() &&
            !activity.storeUserData.getBoolean(AppConstants.IS_REFERRAL_SENT)
        ) {
            // The flag is stored before unbinding so a later callback skips this block.
            activity.storeUserData.setBoolean(AppConstants.IS_REFERRAL_SENT, true)
            if (activity.billingServiceConnection != null &&
                activity.billingServiceConnection!!.B()
            ) {
                // Close the connection to the service once the flag is stored
                val client = activity.billingServiceConnection!!
                client.t = 3
                if (client.w != null) {
                    d5_2.r("Unbinding from service.")
                    client.u.unbindService(client.w)
                    client.w = null
                }
                client.v = null
            }
        }
    }
}
