package listeners

import android.view.View
import app.asset.AppConstants
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrivo.activities.MainActivity

/** "Got it" on the features sheet: the features count as seen (no "new" badge) and the sheet closes. */
class BottomSheetHideListener(private val dialog: BottomSheetDialog, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.storeUserData.setBoolean(AppConstants.KEY_FEATURES_SEEN, true)
        dialog.cancel()
    }
}
