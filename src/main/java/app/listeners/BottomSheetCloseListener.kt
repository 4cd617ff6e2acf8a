package app.listeners

import android.app.Dialog
import android.view.View

/** Click listener that closes a dialog or sheet; kind 0 dismisses the given Dialog. */
class BottomSheetCloseListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) (target as Dialog).dismiss()
    }
}
