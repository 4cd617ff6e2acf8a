package listeners

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrivo.activities.MainActivity

/** "Discover more" on the features sheet: closes it and opens the upgrade sheet in its place. */
class BottomSheetSwitchListener(private val dialog: BottomSheetDialog, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.cancel()
        activity.showUpgradeSheet()
    }
}
