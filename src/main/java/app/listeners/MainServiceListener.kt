/*
 * Handles the install-referrer setup result for MainActivity. On response code 0, if the
 * activity's billingServiceConnection exists and is ready and the referral flag is not stored, it
 * stores the flag and ends that connection. Once stored, the flag makes later callbacks do
 * nothing.
 */
package app.listeners

import com.android.installreferrer.api.InstallReferrerStateListener
import com.talrivo.activities.MainActivity
import app.asset.AppConstants

class MainServiceListener(val activity: MainActivity) : InstallReferrerStateListener {

    /**
     * Disconnection needs no handling here.
     */
    override fun onInstallReferrerServiceDisconnected() {}

    override fun onInstallReferrerSetupFinished(responseCode: Int) {
        if (responseCode == 0 &&
            activity.billingServiceConnection != null &&
            activity.billingServiceConnection!!.isReady &&
            !activity.storeUserData.getBoolean(AppConstants.IS_REFERRAL_SENT)
        ) {
            activity.storeUserData.setBoolean(AppConstants.IS_REFERRAL_SENT, true)
            if (activity.billingServiceConnection != null &&
                activity.billingServiceConnection!!.isReady
            ) {
                // Close the connection to the service once the flag is stored
                activity.billingServiceConnection!!.endConnection()
            }
        }
    }
}
