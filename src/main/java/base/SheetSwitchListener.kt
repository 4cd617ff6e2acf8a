package base

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog

/** Closes the current bottom sheet and shows the next one in its place. */
class SheetSwitchListener(private val current: BottomSheetDialog, private val next: BottomSheetDialog) : View.OnClickListener {
    override fun onClick(v: View) {
        current.dismiss()
        next.show()
    }
}
