/*
 * Shows a list of LanguageItem entries as RecyclerView rows, each inflated from view_holder_d. On
 * bind, a row gets the language name, the colorCTA colour and a visible tick when the item is
 * checked, and a translator credit panel only when translatedBy is non-empty. It also sets a
 * height-based dimension ratio on layout_calculated_ratio inside layout_ad_container. Taps are
 * handed to a LanguageClickListener built with this adapter and the row position. The activity
 * supplies the inflater, fonts and colours, so it must be non-null whenever rows are created or
 * bound.
 */
package app.ui.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import com.talrivo.R
import com.talrivo.pojos.LanguageItem
import androidx.core.content.res.ResourcesCompat
import java.util.ArrayList

class LanguageAdapter(activity: AppCompatActivity, stringsList: ArrayList<LanguageItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var itemClickListener: AdapterView.OnItemClickListener? = null
    var activity: Activity? = activity
    /**
     * The backing list is read directly for the count and for every bind, so a change to it shows
     * only after the adapter is notified.
     */
    var languages: ArrayList<LanguageItem> = stringsList

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any failure while binding is printed and the row is left partly bound. That includes a
        // holder that is not a LanguageViewHolder or a null activity.
        try {
            val itemViewHolder = holder as LanguageViewHolder

            itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.text_title).text =
                languages.get(position).languageName

            // Both branches set the same medium font and differ only in colour and tick
            // visibility, so a recycled row always has all three reset.
            if (languages.get(position).isChecked) {
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.text_title).typeface = ResourcesCompat.getFont(activity!!, R.font.font_api_level_ge_26_medium)
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.text_title).setTextColor(
                    ContextCompat.getColor(activity!!, R.color.colorCTA)
                )
                itemViewHolder.itemView.findViewById<AppCompatImageView>(R.id.image_tick)
                    .visibility = View.VISIBLE
            } else {
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.text_title).typeface = ResourcesCompat.getFont(activity!!, R.font.font_api_level_ge_26_medium)
                itemViewHolder.itemView.findViewById<AppCompatTextView>(R.id.text_title).setTextColor(
                    ContextCompat.getColor(activity!!, R.color.text_color_primary)
                )
                itemViewHolder.itemView.findViewById<AppCompatImageView>(R.id.image_tick)
                    .visibility = View.GONE
            }

            // An empty translatedBy, length 0, hides the credit panel; any text shows it with that
            // text.
            if (languages.get(position).translatedBy.length > 0) {
                itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_translation)
                    .visibility = View.VISIBLE
                itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_translation)
                    .findViewById<AppCompatTextView>(R.id.text_translated_by).text =
                    languages.get(position).translatedBy

                // The set is cloned from the container first, so only the ratio changes when it is
                // applied back and the other constraints are kept.
                val set = ConstraintSet()
                set.clone(itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_ad_container))
                set.setDimensionRatio(
                    itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_calculated_ratio).id,
                    ("H, 0.1722222222222222")
                ) // set ratio, remove the width constraint

                set.applyTo(itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_ad_container))
            } else {
                itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_translation)
                    .visibility = View.GONE

                val set = ConstraintSet()
                set.clone(itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_ad_container))
                set.setDimensionRatio(
                    itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_calculated_ratio).id,
                    ("H, 1:0.1722222222222222")
                ) // set ratio, remove the width constraint

                set.applyTo(itemViewHolder.itemView.findViewById<ConstraintLayout>(R.id.layout_ad_container))
            }

            // The listener captures the position at bind time.
            itemViewHolder.itemView.setOnClickListener(LanguageClickListener(this, position))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The row is inflated against the parent for its layout params but not attached, because
     * RecyclerView attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LanguageViewHolder(
            LayoutInflater.from(activity!!).inflate(R.layout.view_holder_d, parent, false)
        )
    }

    /**
     * The holder keeps no view references, so every bind looks its views up by id.
     */
    inner class LanguageViewHolder(view:View) : RecyclerView.ViewHolder(view)
}
