/*
 * Scrolls the outer days list so that one day of a sticky section comes into view. When run, it
 * takes the view holder at `position` and walks its days in order. It then scrolls the outer
 * ParentRecyclerView by the y offset of the first inner grid item dated today or later. Days
 * before today add to the shared `count`, which is never reset here; if it ends equal to the
 * number of days, the last day becomes the target. A day whose view is not laid out is passed
 * over.
 */
package app.base

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.adapters.DaysAdapterSticky
import com.talrivo.fragments.DaysFragment
import com.talrivo.views.ParentRecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * `count` is a box owned by the caller, so the number of past days it holds survives this run and
 * starts from whatever value the caller left in it.
 */
class DaysScrollRunnable(
    @JvmField val daysFragment: DaysFragment,
    @JvmField val position: Int,
    @JvmField val count: Ref.IntRef
) : Runnable {

    override fun run() {
        var csd: String
        var scd: String
        // Locale.ENGLISH keeps ASCII digits, so today's string matches stored dates written in the
        // same yyyy-MM-dd form whatever the device language.
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)

        val today = Date()
        // findViewHolderForAdapterPosition returns null when the section is not bound on screen,
        // so a run made before layout, or after the section scrolled away, does nothing.
        if (daysFragment.dayAdapter != null &&
            (daysFragment.findCachedViewById(R.id.recyclerView) as ParentRecyclerView).findViewHolderForAdapterPosition(position) != null &&
            (daysFragment.findCachedViewById(R.id.recyclerView) as ParentRecyclerView).findViewHolderForAdapterPosition(position) is DaysAdapterSticky.ItemViewHolder) {

            val model = (daysFragment.findCachedViewById(R.id.recyclerView) as ParentRecyclerView).findViewHolderForAdapterPosition(position) as? DaysAdapterSticky.ItemViewHolder

            // A null or empty day list skips both the search and the fallback.
            if (model != null && model.days != null && model.days!!.size > 0) {
                val days1 = model.days
                for (j in days1!!.indices) {
                    // Days with an empty date are skipped and are not counted toward the fallback.
                    if (days1[j].celebrate_date.length > 0) {
                        csd = days1[j].celebrate_date
                        scd = format.format(today)
                        // Scroll to today's day, or else to the first upcoming one
                        if (csd.lowercase(Locale.ENGLISH) == scd.lowercase(Locale.ENGLISH)) {
                            if (model.itemView != null) {
                                if (model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView) != null &&
                                    model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager != null &&
                                    model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager is GridLayoutManager) {

                                    // findViewByPosition returns only views currently laid out in
                                    // the inner grid. When today's view is absent the loop does
                                    // not break, so the next later day becomes the target.
                                    if ((model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager as GridLayoutManager).findViewByPosition(j) != null) {
                                        val dayscrollview = (model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager as GridLayoutManager).findViewByPosition(j)
                                        // The scroll is relative: the outer list moves by the day
                                        // view's y within the inner grid, rounded to whole pixels,
                                        // so 240.6f gives 241.
                                        if (dayscrollview != null) {
                                            (daysFragment.findCachedViewById(R.id.recyclerView) as ParentRecyclerView).scrollBy(
                                                0,
                                                Math.round(dayscrollview.y)
                                            )
                                            break
                                        }
                                    }
                                }
                            }
                        } else {
                            scd = format.format(today)
                            // Zero-padded year-month-day strings sort like the dates they hold, so
                            // a negative result means this day comes after today.
                            if (scd.lowercase(Locale.ENGLISH).compareTo(days1[j].celebrate_date
                                    .lowercase(Locale.ENGLISH)) < 0) {
                                if (model.itemView != null) {
                                    if (model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView) != null &&
                                        model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager != null &&
                                        model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager is GridLayoutManager) {

                                        if ((model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager as GridLayoutManager).findViewByPosition(j) != null) {
                                            val dayscrollview = (model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager as GridLayoutManager).findViewByPosition(j)
                                            if (dayscrollview != null) {
                                                (daysFragment.findCachedViewById(R.id.recyclerView) as ParentRecyclerView).scrollBy(
                                                    0,
                                                    Math.round(dayscrollview.y)
                                                )
                                                break
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Only past days reach here. With three days all before today and
                                // a count starting at zero, count ends at 3 and the fallback
                                // fires.
                                count.element++
                            }
                        }
                    }
                }
                // Every day is already past: scroll to the last one
                if (count.element == days1.size) {
                    if (model.itemView != null) {
                        if (model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView) != null &&
                            model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager != null &&
                            model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager is GridLayoutManager) {

                            // For five days this looks up index 4; as above, the scroll happens
                            // only if that view is laid out.
                            if ((model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager as GridLayoutManager).findViewByPosition(days1.size - 1) != null) {
                                val dayscrollview = (model.itemView!!.findViewById<RecyclerView>(R.id.daysRecyclerView).layoutManager as GridLayoutManager).findViewByPosition(days1.size - 1)
                                dayscrollview?.let {
                                    (daysFragment.findCachedViewById(R.id.recyclerView) as ParentRecyclerView).scrollBy(
                                        0,
                                        Math.round(it.y)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
