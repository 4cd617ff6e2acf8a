package app.ui.adapters

import android.view.View
import com.talrivo.activities.BaseShareActivity

/** A tap on the rate-us row of the templates list asks for the in-app review. */
class RatingClickListener(private val adapter: StoryListAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        (adapter.activity as? BaseShareActivity)?.requestInAppReview()
    }
}
