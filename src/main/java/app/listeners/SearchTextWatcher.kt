/*
 * Keeps SearchActivity's screen in step with the search field. Each check reads the trimmed text
 * of edSearch rather than the callback arguments, so text made only of spaces counts as empty.
 * While the user types, it toggles the close icon. Once the field is empty, afterTextChanged
 * clears the results and animates the tag list back in.
 */
package app.listeners

import com.talrivo.R
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.asset.AnimationHelper
import com.talrivo.activities.SearchActivity

class SearchTextWatcher(val activity: SearchActivity) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Both branches disable pull-to-refresh. The empty branch also restores the search icon on
        // cancelIcon.
        if ((activity.findCachedViewById(R.id.edSearch) as AppCompatEditText).getText().toString().trim().length > 0) {
            (activity.findCachedViewById(R.id.imageViewSearchTagClose) as AppCompatImageView).setVisibility(View.VISIBLE)
            (activity.findCachedViewById(R.id.refreshLayout) as SwipeRefreshLayout).setEnabled(false)
        } else {
            (activity.findCachedViewById(R.id.cancelIcon) as AppCompatImageView).setImageResource(R.drawable.search_icon)
            (activity.findCachedViewById(R.id.imageViewSearchTagClose) as AppCompatImageView).setVisibility(View.GONE)
            (activity.findCachedViewById(R.id.refreshLayout) as SwipeRefreshLayout).setEnabled(false)
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if ((activity.findCachedViewById(R.id.edSearch) as AppCompatEditText).getText().toString().trim().length == 0) {
            (activity.findCachedViewById(R.id.cancelIcon) as AppCompatImageView).setImageResource(R.drawable.search_icon)
            // The shared list is cleared before the adapter is notified, so the adapter redraws
            // with no rows. A null adapter is skipped.
            activity.stringsList.clear()
            val adapter: RecyclerView.Adapter<*>? = activity.templateAdapter
            if (adapter != null) adapter.notifyDataSetChanged()
            if (activity.findCachedViewById(R.id.search_textlayout) != null) activity.findCachedViewById(R.id.search_textlayout)
                ?.setVisibility(View.GONE)
            (activity.findCachedViewById(R.id.imageViewSearchTagClose) as AppCompatImageView).setVisibility(View.GONE)
            // Hides the keyboard layout only if it is visible, then stops any running refresh and
            // keeps refresh disabled before the tag list is shown.
            if ((activity.findCachedViewById(R.id.keyboardlayout) as ConstraintLayout).getVisibility() == View.VISIBLE)
                (activity.findCachedViewById(R.id.keyboardlayout) as ConstraintLayout).setVisibility(View.GONE)
            (activity.findCachedViewById(R.id.refreshLayout) as SwipeRefreshLayout).isRefreshing = false
            (activity.findCachedViewById(R.id.refreshLayout) as SwipeRefreshLayout).isEnabled = false
            val recyclerViewTags = activity.findCachedViewById(R.id.recyclerViewTags) as RecyclerView
            AnimationHelper.animateShow(recyclerViewTags)
        }
    }
}
