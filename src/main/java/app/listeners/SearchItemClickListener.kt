/*
 * Responds to a tap on a tag suggestion. It clears the suggestion list, hides the tag list and the
 * keyboard, and fills the search field with the tapped tag's name, placing the cursor at its end.
 * It hides the empty state, then after 210 ms posts a SearchItemRunnable for the same position.
 */
package app.listeners

import android.app.Activity
import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.asset.AnimationHelper
import com.talrivo.R
import com.talrivo.activities.SearchActivity

class SearchItemClickListener(private val activity: SearchActivity) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        activity.stringsList.clear()
        if (activity.templateAdapter != null)
            // The adapter is notified right after clearing so it stops showing the old rows.
            activity.templateAdapter!!.notifyDataSetChanged()
        AnimationHelper.animateHide(activity.findViewById<RecyclerView>(R.id.recyclerViewTags)!!)
        val imm = activity.currentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.findViewById<ConstraintLayout>(R.id.searchLayout)!!.windowToken, 2)
        // Position indexes tagList, so it must line up with the rows the list shows.
        activity.findViewById<AppCompatEditText>(R.id.searchEditText)!!.setText(activity.tagList[position].name)
        activity.findViewById<AppCompatEditText>(R.id.searchEditText)!!.setSelection(activity.tagList[position].name.length)
        if (activity.findViewById<ConstraintLayout>(R.id.mainEmptyLayout)!!.visibility == View.VISIBLE)
            activity.findViewById<ConstraintLayout>(R.id.mainEmptyLayout)!!.visibility = View.GONE
        val myHandler3 = Handler()
        myHandler3.postDelayed(SearchItemRunnable(activity, position), 210L)
    }
}
