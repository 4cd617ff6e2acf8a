/*
 * Shows favourite items in a RecyclerView grid, one row per FavouriteItem, whose favJson is parsed
 * into Data on each bind. The constructor attaches a scroll listener that matches the list's
 * GridLayoutManager or StaggeredGridLayoutManager, and that listener writes firstVisiblePosition
 * back into the adapter and toggles the passed-in button. A bind sets the download icon from a
 * database lookup and a lock or paid badge from Data and setup state. It sets the preview from a
 * local preview file when one exists, else from the remote preview URL. Row taps reach
 * onClickListener through FavouriteClickListener, and download-button taps go to
 * NetworkClickListener.
 */
package app.ui.adapters

import android.app.Activity
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.asset.FileUtils
import app.asset.MediaUrls
import app.asset.PreferenceStore
import app.asset.UiHelpers
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.pojos.FavouriteItem

/**
 * Adapter for the favourites list.
 */
class FavouriteAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Variables
    var activity: Activity? = null
    /**
     * Overwritten with the parsed Data of every row as it binds, so it holds whichever row was
     * bound last.
     */
    var currentData: Data? = null
    /**
     * Written by GridScrollListener2 and StaggeredScrollListener2 with the last visible item
     * position they read from the layout manager, or -1 when they find none visible.
     */
    var firstVisiblePosition = 0
    /**
     * Called by FavouriteClickListener on a row tap with a null parent, the row view, and the
     * bind-time position passed as both position and id.
     */
    var onClickListener: AdapterView.OnItemClickListener? = null
    var onLongClickListener: AdapterView.OnItemClickListener? = null
    /**
     * Holds the same list instance the caller passed in, and getItemCount and every bind read it
     * directly, so a caller that changes the list must notify the adapter.
     */
    var favourites: ArrayList<FavouriteItem>
    /**
     * Built from the activity in the constructor; binds ask it whether a locked item's id has been
     * unlocked.
     */
    lateinit var favouriteStore: PreferenceStore
    constructor(
        d: FragmentActivity?,
        button: AppCompatImageView?,
        mRecyclerView: RecyclerView,
        favourites: ArrayList<FavouriteItem>
    ) {
        this.favourites = favourites
        activity = d
        favouriteStore = PreferenceStore(d)
        // The layout manager must already be set on the RecyclerView when this adapter is built.
        // Any other kind, or none, gets no scroll listener, so neither listener toggles the
        // button.
        if(mRecyclerView.layoutManager is GridLayoutManager) {
            val layoutManager = mRecyclerView.layoutManager as GridLayoutManager
            mRecyclerView.addOnScrollListener(GridScrollListener2(layoutManager, this, button))
        }else if(mRecyclerView.layoutManager is StaggeredGridLayoutManager){
            val layoutManager = mRecyclerView.layoutManager as StaggeredGridLayoutManager
            mRecyclerView.addOnScrollListener(StaggeredScrollListener2(this, layoutManager, button))
        }
    }
    override fun getItemCount(): Int {
        return favourites.size
    }
    /**
     * The whole bind runs inside one try, so an exception from any of the !! reads or lookups ends
     * binding for that row at that step and only prints the stack trace.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            (holder as FavouriteViewHolder).let {
                // Records the bind-time position on the item itself; the value is not updated when
                // rows move until the row binds again.
                favourites[position].adapterPosition = position

                // The download button is visible only while UiHelpers reports a network
                // connection.
                if (UiHelpers.CommonUtils.isNetworkConnected(activity)) holder.itemView.findViewById<ImageView>(R.id.downloadButton).visibility =
                    View.VISIBLE
                else holder.itemView.findViewById<ImageView>(R.id.downloadButton).visibility =
                    View.GONE

                var isDownloaded = false
                // Uses the application's database; a null instance or db throws here, and the
                // outer catch skips the rest of the row.
                val type = MyApplication.instance!!.db!!
                type.let {
                    try {
                        // A row counts as downloaded when its tempId, converted with toInt(),
                        // finds a record. A failed conversion or lookup is logged and treated as
                        // not downloaded.
                        val temp = type.findById(favourites[position].tempId.toInt())
                        if (temp != null) isDownloaded = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isDownloaded = false
                    }
                }
                // ic_download_done marks a found record, and ic_check_circle marks every other
                // row.
                if (isDownloaded) holder.itemView.findViewById<ImageView>(R.id.downloadButton)
                    .setImageResource(R.drawable.ic_download_done) else holder.itemView.findViewById<ImageView>(
                    R.id.downloadButton
                )
                    .setImageResource(R.drawable.ic_check_circle)

                // Parsed with the app's default Gson. A null or empty favJson yields null, which
                // hides both lock views below.
                currentData = UiHelpers.CommonUtils.createGsonWithDefaults().fromJson<Data>(
                    favourites[position].favJson,
                    Data::class.java
                )

                // Lock section
                if(currentData==null){
                    holder.itemView.findViewById<AppCompatTextView>(R.id.favouriteLockTextView).visibility =
                        View.GONE
                    holder.itemView.findViewById<AppCompatImageView>(R.id.lockPaidImageView).visibility =
                        View.GONE
                }else {
                    // Lock section
                    if (!MyApplication.instance!!.isSetupDone) {
                        // Badges apply only before setup is done. paid == 1 is checked first, so
                        // an item that is both paid and locked shows the paid gradient. A locked
                        // item shows the private logo until favouriteStore reports its id
                        // unlocked, and then, like a free item, hides both views.
                        if (currentData!!.paid == 1) {
                            holder.itemView.findViewById<AppCompatImageView>(R.id.lockPaidImageView).visibility =
                                View.VISIBLE
                            holder.itemView.findViewById<AppCompatImageView>(R.id.lockPaidImageView)
                                .setImageResource(R.drawable.rounded_gradient_paid)
                        } else if (currentData!!.lock == 1 && !favouriteStore!!.isUnlocked(
                                currentData!!.id
                            )
                        ) {
                            holder.itemView.findViewById<AppCompatImageView>(R.id.lockPaidImageView).visibility =
                                View.VISIBLE
                            holder.itemView.findViewById<AppCompatImageView>(R.id.lockPaidImageView)
                                .setImageResource(R.drawable.play_logo_private)
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.favouriteLockTextView).visibility =
                                View.GONE
                            holder.itemView.findViewById<AppCompatImageView>(R.id.lockPaidImageView).visibility =
                                View.GONE
                        }
                    } else {
                        // Once setup is done, every row hides both lock views whatever its Data
                        // holds.
                        holder.itemView.findViewById<AppCompatTextView>(R.id.favouriteLockTextView).visibility =
                            View.GONE
                        holder.itemView.findViewById<AppCompatImageView>(R.id.lockPaidImageView).visibility =
                            View.GONE
                    }
                }
                // The listener captures this bind's position and holder.
                holder.itemView.findViewById<ImageView>(R.id.downloadButton)
                    .setOnClickListener(NetworkClickListener(position, holder, this))

                // The local preview file, looked up by tempId, decides the source. If it is
                // present, the file is decoded for its size; otherwise the remote preview and the
                // original's stored dimensions are used.
                val file = FileUtils.findPreviewFile(activity!!, favourites[position].tempId)
                if (file == null || !file.exists()) {
                    // Parsed again into a local that shadows the currentData field. If the parse
                    // gives null, the first property access below throws and the outer catch ends
                    // the bind.
                    val currentData = UiHelpers.CommonUtils.createGsonWithDefaults().fromJson<Data>(
                        favourites[position].favJson,
                        Data::class.java
                    )
                    // Height divided by width of the original, as a Double. For an original 1080
                    // wide and 1920 tall this is 1920 / 1080.0 = 1.7777777777777777, giving the
                    // ratio string "H, 1:1.7777777777777777".
                    val ratioWidthByHeight =
                        currentData.preview_image!!.files.original.height/currentData.preview_image!!.files.original.width.toDouble()

                    // Cloning the row's ConstraintLayout, setting the ratio and applying it back
                    // resizes the image view. The ratio is width to height as 1 to the value, so
                    // the image view's height becomes its width times the ratio.
                    ConstraintSet().apply {
                        clone(holder.itemView.findViewById<ConstraintLayout>(R.id.favouriteConstraintLayout))
                        setDimensionRatio(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_user_photo).id,
                            "H, 1:$ratioWidthByHeight"
                        )
                        applyTo(
                            holder.itemView.findViewById<ConstraintLayout>(R.id.favouriteConstraintLayout)
                        )
                    }

                    // A non-empty webp name is used first; otherwise the plain name is appended to
                    // folder_path with no separator added. Glide then shows the
                    // MediaUrls.thumbnailUrl100 request until the full image arrives, cross-fades
                    // it in, sizes the request to the image view's current width and height, and
                    // caches both source and resized data on disk.
                    val fileNamePreview = if(currentData.preview_image!!.webp.isNullOrEmpty()){
                        "${currentData.preview_image!!.folder_path}${currentData.preview_image!!.name}"
                    }else{
                        "${currentData.preview_image!!.folder_path}${currentData.preview_image!!.webp}"
                    }
                    //  user image loading
                    Glide.with(activity!!)
                        .load(fileNamePreview)
                        .thumbnail(Glide.with(activity!!).load(MediaUrls.thumbnailUrl100(currentData)))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(
                            RequestOptions()
                                .override(
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_user_photo).width,
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_user_photo).height
                                )
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        )
                        .into(
                            holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_user_photo)
                        )

                } else {

                    // In this mode decodeFile allocates no bitmap and returns null; the file's
                    // dimensions land in outWidth and outHeight of these options.
                    val optionsPreview = BitmapFactory.Options().apply {
                        inJustDecodeBounds = true // Only decode bounds, not pixels
                    }
                    BitmapFactory.decodeFile(file.absolutePath, optionsPreview)

                    // Same height-over-width ratio as the remote branch, taken from the file
                    // itself: a 720 by 1280 file gives 1280 / 720.0, about 1.778.
                    val ratioWidthByHeight =
                        optionsPreview.outHeight/optionsPreview.outWidth.toDouble()

                    ConstraintSet().apply {
                        clone(holder.itemView.findViewById<ConstraintLayout>(R.id.favouriteConstraintLayout))
                        setDimensionRatio(holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_user_photo).id,
                            "H, 1:$ratioWidthByHeight"
                        )
                        applyTo(
                            holder.itemView.findViewById<ConstraintLayout>(R.id.favouriteConstraintLayout)
                        )
                    }
                    // Loads the preview file, found again through findPreviewFile, with default
                    // request options and no thumbnail.
                    Glide.with(activity!!)
                        .load(FileUtils.findPreviewFile(activity!!,favourites[position].tempId))
                        .apply(
                            RequestOptions()
                        )
                        .into(
                            holder.itemView.findViewById<AppCompatImageView>(R.id.imageView_user_photo)
                        )
                }

                // Favourite click listener
                holder.itemView.setOnClickListener(
                    FavouriteClickListener(
                        position,
                        holder, this
                    )
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every row inflates favourite_item; the parent supplies layout params, and attachToRoot is
     * false because RecyclerView attaches the view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FavouriteViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.favourite_item, parent, false)
        )
    }
    /**
     * Holds no view references, so every bind looks each child up with findViewById.
     */
    inner class FavouriteViewHolder
    /**
     * Constructor
     *
     * @param itemView Item view
     */
        (itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /** A tap on a favourite row, handed to the adapter's click listener with the row's position. */
    class FavouriteClickListener(
        private val position: Int,
        private val holder: RecyclerView.ViewHolder,
        private val adapter: FavouriteAdapter
    ) : View.OnClickListener {
        // Does nothing when onClickListener is null; the position it reports is the one captured
        // at bind time.
        override fun onClick(v: View) {
            adapter.onClickListener?.onItemClick(null, holder.itemView, position, position.toLong())
        }
    }
}
