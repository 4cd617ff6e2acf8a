/*
 * Binds Data items into one of three row layouts chosen by item id, and draws each row according
 * to the PanelType: tinted swatches, named drawables or color circles, remote thumbnails, or
 * filter previews loaded through Glide. The item id doubles as the view type, so getItemViewType
 * and onCreateViewHolder agree on the special ids -11 and -2. Selection is stored in each item's
 * isSelected flag. selectById, selectColor, selectByColorName and setSelectedPosition rewrite
 * those flags and notify RecyclerView so rows rebind, and most of them return the selected index.
 * Clicks go to listeners built at bind time from the adapter, the holder and the item.
 */
package app.adapter

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.asset.MediaUrls
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.google.android.gms.internal.ads.oa0
import com.google.android.gms.internal.ads.si0
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.editing.enums.PanelType
import com.talrivo.pojos.Data
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import java.util.Locale
import kotlin.math.roundToInt
import listener.ContentClickListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import viewbinding.ColorItemBinding

class PanelAdapter constructor(
    val activity: AppCompatActivity,
    private val contentsList: ArrayList<Data>,
    val panelType: PanelType,
    private val useGradientResources: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Click listeners built in onBindViewHolder receive this adapter, not this property.
     */
    var selectionListener: ContentClickListener? = null
    /**
     * Shared result slot for setCustomColor, selectColor and selectByColorName; each one resets it
     * to -1 before searching.
     */
    private var selectedIndex = -1

    /**
     * Writes colorName into the first item with id -2, which is the item given a ColorHolder, and
     * rebinds only that row. selectedIndex is reset to -1 and not changed afterwards, so the value
     * returned is -1. Exceptions are printed and swallowed.
     */
    fun setCustomColor(colorName: String):Int {
        try {
            selectedIndex = -1
            for (i in 0 until contentsList.size) {
                if (contentsList[i].id == -2) {
                    contentsList[i].colorHexString = colorName
                    notifyItemChanged(i)
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return selectedIndex
    }

    /**
     * Deselects everything, then selects each item whose gradientResourceName equals colorName,
     * ignoring case. Returns the last matching index, or -1 when colorName is empty or nothing
     * matches; exceptions are printed and the index found so far is returned.
     */
    fun selectColor(colorName: String):Int {
        try {
            selectedIndex = -1
            contentsList.forEachIndexed { i, item ->
                if (item.isSelected) {
                    item.isSelected = false
                    notifyItemChanged(i)
                }

            }
            if (colorName.isNotEmpty()) {
                contentsList.forEachIndexed { index, item ->
                    if (colorName.equals(item.gradientResourceName, ignoreCase = true)) {
                        item.isSelected = true
                        selectedIndex = index
                        notifyItemChanged(index)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return selectedIndex
    }

    /**
     * Notifies only the rows that were selected, then selects selectedPosition unless it is -1. An
     * index outside the list throws.
     */
    fun setSelectedPosition(selectedPosition: Int) {
        contentsList.forEachIndexed { index, item ->
            if (item.isSelected) {
                item.isSelected = false
                notifyItemChanged(index)
            }

        }
        for (i in 0 until contentsList.size)
            contentsList[i].isSelected = false
        if (selectedPosition != -1) {
            contentsList[selectedPosition].isSelected = true
            notifyItemChanged(selectedPosition)
        }

    }

    /**
     * Here -1 selects the first item, and the result defaults to 0. For example, an id with no
     * match leaves nothing selected but still returns 0, and with duplicate ids the last matching
     * index wins.
     */
    fun selectById(id: Int):Int {
        var selectedPosition = 0
        contentsList.forEachIndexed { index, item ->
            if (item.isSelected) {
                item.isSelected = false
                notifyItemChanged(index)
            }

        }
        if (id == -1) {
            if (contentsList.size > 0) {
                contentsList[0].isSelected = true
                notifyItemChanged(0)
            }
        } else {
            contentsList.forEachIndexed { index, item ->
                if (id == item.id) {
                    item.isSelected = true
                    notifyItemChanged(index)
                    selectedPosition = index

                }


            }
        }
        return selectedPosition
    }

    override fun getItemCount(): Int {
        return contentsList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = contentsList[position]
        // SelectionHolder rows only set binding v's visibility from the selection flag, read at
        // adapterPosition, and send clicks on h to a ColorClickListener carrying the item at
        // position.
        if (viewHolder is SelectionHolder) {
            val selectionHolder = viewHolder
            (selectionHolder.binding.v as AppCompatImageView).visibility =
                if (contentsList[selectionHolder.adapterPosition].isSelected) View.VISIBLE else View.GONE
            (selectionHolder.binding.h as FrameLayout).setOnClickListener(
                ColorClickListener(
                    this,
                    selectionHolder,
                    item
                )
            )
            return
        } else if (viewHolder is ColorHolder) {
            val colorHolder = viewHolder
            // Only COLORS and BACKGROUND panels draw the swatch. imageViewProBadge is visible
            // while setupDone is false. The swatch background is mutated before tinting, so the
            // tint stays on this view's drawable instead of the shared constant state. The tint
            // comes from colorHexString, or #efefef when that string is empty; Color.parseColor
            // throws on a malformed string, and that is not caught here.
            if (panelType == PanelType.COLORS || panelType == PanelType.BACKGROUND) {
                (colorHolder.binding.imageViewProBadge as AppCompatImageView).visibility =
                    if (!MyApplication.instance.setupDone) View.VISIBLE else View.GONE
                (colorHolder.binding.colorSwatch as AppCompatImageView).setBackgroundResource(R.drawable.background_oval_solid_content)
                (colorHolder.binding.colorSwatch as AppCompatImageView).background.mutate().setTint(
                    Color.parseColor(
                        if (!item.colorHexString.isEmpty()) item.colorHexString else "#efefef"
                    )
                )
            }
            (colorHolder.binding.itemRoot as FrameLayout).setOnClickListener(
                ColorClickListener(
                    this,
                    colorHolder,
                    item
                )
            )
            return
        } else {
            // Every ImageHolder row, whatever the panel type, gets a click listener on h of type
            // app.adapter.ContentClickListener. That is a different type from the imported
            // listener.ContentClickListener used for selectionListener.
            val imageHolder = viewHolder as ImageHolder
            // For tint, color and background panels, id -1 shows the rainbow image with w hidden,
            // id -11 shows the picker image with its selected state taken from the item, and every
            // other id shows a drawable resolved by name or a color circle.
            if (panelType == PanelType.TINT || panelType == PanelType.COLORS || panelType == PanelType.BACKGROUND) {
                when (item.id) {
                    -1 -> {

                        (imageHolder.binding.w as AppCompatImageView).visibility =
                            View.GONE
                        (imageHolder.binding.u as AppCompatImageView).setBackground(null)
                        (imageHolder.binding.u as AppCompatImageView).setImageResource(R.drawable.compat_panel_rainbow_color)
                    }

                    -11 -> {
                        (imageHolder.binding.u as AppCompatImageView).setImageResource(R.drawable.compat_panel_color_picker)
                        (imageHolder.binding.u as AppCompatImageView).isSelected =
                            item.isSelected

                        (imageHolder.binding.w as AppCompatImageView).visibility =
                            View.GONE
                    }
                    else -> {

                        // getIdentifier resolves gradientResourceName to a drawable id at run time
                        // and yields 0 when no drawable has that name.
                        if (useGradientResources) {
                            val context: Context = activity
                            val gradientResource =
                                context.resources.getIdentifier(
                                    item.gradientResourceName,
                                    "drawable",
                                    context.packageName
                                )
                            // The request is sized to h's current width in both dimensions, giving
                            // a square image. Binding v is shown only when setupDone is false and
                            // free is 0.
                            Glide.with(activity).load(gradientResource)
                                .transition(
                                    DrawableTransitionOptions.withCrossFade()
                                )
                                .apply(RequestOptions().placeholder(R.drawable.compat_situgma_placeholder).centerCrop()
                                    .override(
                                        (imageHolder.binding.h as FrameLayout).width,
                                        (imageHolder.binding.h as FrameLayout).width
                                    )
                                )
                                .transition(DrawableTransitionOptions())
                                .centerCrop()
                                .into(imageHolder.binding.u as AppCompatImageView)

                            (imageHolder.binding.v as AppCompatImageView).visibility =
                                if (MyApplication.instance.setupDone || item.free != 0) View.GONE else View.VISIBLE

                            (imageHolder.binding.u as AppCompatImageView).background = null

                        } else {
                            // Opaque white, matched ignoring case, uses compat_panel_custom_white.
                            // Any other value is drawn as an oval GradientDrawable filled with
                            // colorHexCode, not the hex string.
                            if (item.colorHexString.equals("#FFFFFFFF", ignoreCase = true)) {

                                (imageHolder.binding.u as AppCompatImageView).setImageDrawable(
                                    ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.compat_panel_custom_white
                                    )
                                )
                            } else {
                                (imageHolder.binding.u as AppCompatImageView).background = null
                                (imageHolder.binding.u as AppCompatImageView).setImageDrawable(

                                    GradientDrawable()
                                        .apply {
                                            shape = GradientDrawable.OVAL
                                            setColor(item.colorHexCode)
                                        }
                                )

                            }
                        }

                        (imageHolder.binding.w as AppCompatImageView).visibility =
                            if (item.isSelected) View.VISIBLE else View.GONE

                    }
                }

            } else if (panelType == PanelType.BACKGROUND_ELEMENTS) {

                // Background elements load the image URL that MediaUrls.thumbnailUrl128 builds
                // from the item. w follows isSelected, and v follows the same setupDone and free
                // rule as the named drawables.
                Glide.with((imageHolder.binding.h as FrameLayout).context)
                    .load(
                        MediaUrls.thumbnailUrl128(
                            item
                        )
                    )
                    .transition(
                        DrawableTransitionOptions.withCrossFade()
                    )
                    .apply(
                        RequestOptions().placeholder(R.drawable.compat_situgma_placeholder).centerCrop().override(
                            (imageHolder.binding.h as FrameLayout).width,
                            (imageHolder.binding.h as FrameLayout).width
                        )
                    )
                    .transition(DrawableTransitionOptions())
                    .into(imageHolder.binding.u as AppCompatImageView)

                (imageHolder.binding.w as AppCompatImageView).visibility =
                    if (item.isSelected) View.VISIBLE else View.GONE
                (imageHolder.binding.v as AppCompatImageView).visibility =
                    if (MyApplication.instance.setupDone || item.free != 0) View.GONE else View.VISIBLE

            } else if (panelType == PanelType.FILTER) {
                // In the filter panel, id -11 shows the picker image and its selected state, with
                // w shown only while the item is selected.
                if (item.id == -11) {
                    (imageHolder.binding.u as AppCompatImageView).setImageResource(
                        R.drawable.compat_panel_color_picker
                    )
                    (imageHolder.binding.u as AppCompatImageView).isSelected =
                        item.isSelected
                    (imageHolder.binding.w as AppCompatImageView).visibility =
                        if (item.isSelected) View.VISIBLE else View.GONE
                } else {
                    // A 6 dp inset for t, converted with the system density. For example, density
                    // 3 gives 18 px on every side.
                    val padding = (Resources.getSystem().displayMetrics.density * 6f).roundToInt()
                    (imageHolder.binding.t as FrameLayout).setPadding(
                        padding,
                        padding,
                        padding,
                        padding
                    )
                    // The preview from previewImageUrlJoined is requested with the thumbnailUrl128
                    // image as its Glide thumbnail request, so the smaller image can show until
                    // the preview finishes loading.
                    Glide.with((imageHolder.binding.h as FrameLayout).context)
                        .load(
                            MediaUrls.previewImageUrlJoined(
                                item
                            )
                        )
                        .thumbnail(
                            Glide.with(activity).load(
                                MediaUrls.thumbnailUrl128(
                                    item
                                )
                            ).centerCrop() as RequestBuilder<Drawable>
                        )
                        .transition(
                            DrawableTransitionOptions()
                        )
                        .apply(
                            RequestOptions().placeholder(R.drawable.compat_situgma_placeholder).centerCrop().override(
                                (imageHolder.binding.h as FrameLayout).width,
                                (imageHolder.binding.h as FrameLayout).width
                            )
                        )
                        .transition(DrawableTransitionOptions())
                        .into(imageHolder.binding.u as AppCompatImageView)

                    (imageHolder.binding.w as AppCompatImageView).visibility =
                        if (item.isSelected) View.VISIBLE else View.GONE
                    (imageHolder.binding.v as AppCompatImageView).visibility =
                        if (MyApplication.instance.setupDone || item.free != 0) View.GONE else View.VISIBLE

                }

            }
            (imageHolder.binding.h as FrameLayout).setOnClickListener(
                app.adapter.ContentClickListener(
                    this,
                    imageHolder,
                    item
                )
            )
        }
    }

    /**
     * viewType is the item id returned by getItemViewType: -11 inflates selection_item, -2
     * inflates color_item, and any other id inflates panel_item. Views are inflated without
     * attaching, because RecyclerView adds them itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        when (viewType) {
            -11 -> return SelectionHolder(
                si0.b(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.selection_item, parent, false)
                )
            )

            -2 -> return ColorHolder(
                ColorItemBinding.bind(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.color_item, parent, false)
                )
            )

            else -> return ImageHolder(
                oa0.c(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.panel_item, parent, false)
                )
            )
        }
    }

    /**
     * Clears the flags without per-row notifications, then compares colorName with each item's
     * colorHexString, ignoring case.
     */
    fun selectByColorName(colorName: String): Int {

        try {
            selectedIndex = -1
            for (item in contentsList) {
                if (item.isSelected) {
                    item.isSelected = false
                }
            }
            if (colorName.isNotEmpty()) {
                contentsList.forEachIndexed { index, item ->
                    // Six-digit white and black are matched against their opaque eight-digit forms.
                    val targetColor = when (colorName.lowercase(Locale.getDefault())) {
                        "#ffffff" -> "#ffffffff"
                        "#000000" -> "#ff000000"
                        else -> colorName.lowercase(Locale.getDefault())
                    }
                    // Example: "#FFFFFF" becomes "#ffffffff" and so selects an item whose
                    // colorHexString is "#FFFFFFFF"; any other value is compared only in lower
                    // case.
                    if (targetColor.equals(
                            item.colorHexString.lowercase(Locale.getDefault()),
                            ignoreCase = true
                        )
                    ) {
                        item.isSelected = true
                        selectedIndex = index

                    }
                }
            }
            // One range notification rebinds every row, which covers both the rows cleared above
            // and the newly selected rows.
            notifyItemRangeChanged(0, contentsList.size)


        } catch (e: Exception) {
            // Exceptions are printed, and the index found so far is returned, or -1.
            e.printStackTrace()
        }
        return selectedIndex
    }

    /**
     * Each distinct id becomes its own view type, so RecyclerView reuses holders only between rows
     * with equal ids. Ids -11 and -2 select the selection and color layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return contentsList[position].id
    }

    /**
     * The binding is rebuilt from root h of the passed binding.
     */
    inner class ImageHolder constructor(item: oa0) : RecyclerView.ViewHolder(item.h as FrameLayout) {
        val binding: oa0 = oa0.c(item.h as FrameLayout)
    }

    /**
     * The binding is rebuilt from itemRoot of the passed binding.
     */
    inner class ColorHolder constructor(item: ColorItemBinding) : RecyclerView.ViewHolder(item.itemRoot as FrameLayout) {
        val binding: ColorItemBinding = ColorItemBinding.bind(item.itemRoot as FrameLayout)
    }

    /**
     * The binding is rebuilt from root h of the passed binding.
     */
    inner class SelectionHolder constructor(item: si0) : RecyclerView.ViewHolder(item.h as FrameLayout) {
        val binding: si0 = si0.b(item.h as FrameLayout)
    }


}
