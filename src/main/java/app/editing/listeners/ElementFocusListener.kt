package app.editing.listeners

import com.talrivo.R
import android.os.Handler
import android.view.View
import app.asset.AppConstants
import app.editing.gestures.MaskImageView
import app.tasks2.EditorDispatchRunnable
import com.talrivo.MyApplication
import com.talrivo.editing.EditActivity
import kotlin.jvm.internal.Ref

/**
 * Focus listener that reselects the current element, clears the selection
 * border and posts delayed follow-up updates for the selected element.
 */
class ElementFocusListener(val activity: EditActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        @Suppress("NAME_SHADOWING") val activity = this.activity
        val selected = Ref.ObjectRef<View>()
        val group = activity.binding.editParentLayer
        // Every matching MaskImageView is selected; the ref keeps the last match, or stays null if
        // none matches.
        if (group.childCount > 0) {
            for (i in 0 until group.childCount) {
                val childAt = group.getChildAt(i)
                if (childAt.id == AppConstants.selectedIndex && childAt is MaskImageView) {
                    childAt.setSelect(true)
                    selected.element = childAt
                }
            }
        }

        // The border is cleared right away; the two follow-ups then run at 350 ms and 1000 ms with
        // the same ref.
        activity.showSelectionBorder(null, false)
        val textView = activity.binding.editTextColor
        textView.hint = MyApplication.getInstance().getString(R.string.hint_hex_color)

        Handler().postDelayed(
            androidx.appcompat.app.q_2(4, activity, selected),
            350
        )
        // Kind 4: EditorDispatchRunnable shows the selection border for the
        // view in the ref.
        Handler().postDelayed(
            EditorDispatchRunnable(
                4,
                activity,
                selected
            ), 1000
        )
    }
}
