/*
 * Binds a list of Data items into content_item rows, sizes each row from the screen width, and
 * shows each item's flip, order or selection flag as the selected state of its image and name. The
 * row width is computed once in init from the list size at construction. onBindViewHolder then
 * uses either that width or a value worked out at bind time. Selection lives in the items'
 * isSelected flags: selectById and setSelectedPosition rewrite those flags and call
 * notifyItemChanged so that only the affected rows rebind.
 */
package app.adapter

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.pojos.Data
import databinding.ContentItemBinding
import kotlin.math.roundToInt
import listener.ContentClickListener

/**
 * mode is subtracted from the screen width in pixels before that width is split among items, and
 * any nonzero mode also turns off the bind-time width. isWide raises the small-list threshold from
 * 4 to 5 items.
 */
class ContentsAdapter constructor(
    private val activity: AppCompatActivity,
    private val contentsList: ArrayList<Data>,
    private val mode: Int = 0,
    private val isWide: Boolean = false
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Fixed at construction from the list size at that moment; later changes to contentsList don't
     * recompute it.
     */
    private var itemWidth: Int
    /**
     * JvmField exposes this as a plain Java field; setSelectionListener assigns the same property.
     */
    @JvmField var selectionListener: ContentClickListener? = null

    init {
        // Few items share the whole width; otherwise about five fit on screen at once.
        if (contentsList.size < if (isWide) 5 else 4) {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Example: a 1080 px screen with mode 0 and three items gives 360 px per item.
            itemWidth = (displayMetrics.widthPixels - mode) / contentsList.size
        } else {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Example: 1080 px / 5.2 = 207.69, rounded to 208 px, so about five items and part of
            // a sixth fit on screen.
            itemWidth = ((displayMetrics.widthPixels - mode) / 5.2f).roundToInt()
        }
    }


    override fun getItemCount(): Int {
        return contentsList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as ItemHolder
        val item = contentsList[position]

        // With fewer than five items and mode 0, the minimum width is the screen width split into
        // size + 1 parts, replacing itemWidth for these rows. For example, four items on 1080 px
        // give 216 px each.
        if (contentsList.size < 5 && mode == 0) {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
            itemHolder.binding.itemRoot.minimumWidth =
                displayMetrics.widthPixels / (contentsList.size + 1)
        } else {
            itemHolder.binding.itemRoot.minimumWidth = itemWidth
        }
        itemHolder.binding.container.isEnabled = true


        itemHolder.binding.container.isEnabled = true
        // Ids 13 and 14 show flipEnabled as the selected state instead of isSelected.
        if (item.id == 13 || item.id == 14) {
            itemHolder.binding.ratioImage.isSelected = item.flipEnabled
            itemHolder.binding.nameText.isSelected = item.flipEnabled

        } else if (item.id == 102 || item.id == 101 || item.id == 103 || item.id == 100) {
            // For ids 100 to 103 the row is enabled only when orderEnabled is true, and the
            // selected state is written only in that case.
            itemHolder.binding.container.isEnabled = item.orderEnabled
            itemHolder.binding.container.isEnabled = item.orderEnabled
            if (item.orderEnabled) {
                itemHolder.binding.ratioImage.isSelected = item.isSelected
                itemHolder.binding.nameText.isSelected = item.isSelected
            }
        } else {
            if (item.enableSelectionMode && position > 0) {
                itemHolder.binding.ratioImage.isSelected = item.isSelected
                itemHolder.binding.nameText.isSelected = item.isSelected
            } else {
                itemHolder.binding.ratioImage.isSelected = item.isSelected
                itemHolder.binding.nameText.isSelected = item.isSelected
            }
            // Text-format items show textFormatIndicator only while selected.
            if (item.isTextFormat) {
                itemHolder.binding.textFormatIndicator.visibility =
                    if (item.isSelected) View.VISIBLE else View.INVISIBLE
            }

        }


        itemHolder.binding.ratioImage.setImageResource(item.ratioImage)
        itemHolder.binding.nameText.text = item.name
        // Text-format items hide their name, although the text is still assigned above.
        if (item.isTextFormat) {
            itemHolder.binding.nameText.visibility = View.INVISIBLE
        }
        // A new listener is attached on each bind and carries this adapter, the holder and the
        // item bound now.
        itemHolder.binding.container.setOnClickListener(
            ContentItemClickListener(
                this,
                itemHolder,
                item
            )
        )
    }


    /**
     * Inflated without attaching to parent, because RecyclerView adds the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View =
            LayoutInflater.from(parent.context).inflate(R.layout.content_item, parent, false)
        return ItemHolder(ContentItemBinding.bind(view))
    }

    /**
     * Deselects every selected item, then selects each item whose id matches, notifying only rows
     * whose flag changed. Returns the index of the last match, or -1 when id is -1 or nothing
     * matches.
     */
    fun selectById(id: Int): Int {
        var selectedIndex = -1
        contentsList.forEachIndexed { i, item ->
            if (item.isSelected) {
                item.isSelected = false
                notifyItemChanged(i)
            }

        }
        if (id != -1) {
            contentsList.forEachIndexed { index, item ->
                if (id == item.id) {
                    selectedIndex = index
                    item.isSelected = true
                    notifyItemChanged(index)
                }


            }
        }

        return selectedIndex
    }

    /**
     * Clears only the first selected item it finds, then selects selectedPosition. A position
     * outside the list throws IndexOutOfBoundsException.
     */
    fun setSelectedPosition(selectedPosition: Int = -1) {
        for (index in 0 until contentsList.size) {
            if (contentsList[index].isSelected) {
                contentsList[index].isSelected = false
                notifyItemChanged(index)
                break
            }

        }

        if (selectedPosition != -1) {
            contentsList[selectedPosition].isSelected = true
            notifyItemChanged(selectedPosition)
        }

    }

    inner class ItemHolder constructor(item: ContentItemBinding) : RecyclerView.ViewHolder(item.container) {
        /**
         * The binding is rebuilt from the container root of the passed binding.
         */
        val binding: ContentItemBinding = ContentItemBinding.bind(item.container)

    }

    fun setSelectionListener(contentClickListener: ContentClickListener) {
        selectionListener = contentClickListener
    }

    companion object {
        /** Clears the selected state of every item of [adapter]. */
        fun clearSelection(adapter: ContentsAdapter) {
            adapter.selectById(-1)
        }
    }
}
