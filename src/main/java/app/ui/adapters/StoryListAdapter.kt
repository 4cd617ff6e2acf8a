/*
 * Feeds a staggered-grid RecyclerView from an AsyncListDiffer of Data items and picks a row layout
 * from each item's viewType: loader placeholder, description text, rating image, update countdown,
 * or content preview. Content rows get a preview image shaped by the preview's height-to-width
 * ratio, a favourite star from the content DAO that is hidden while offline, and a crown or ad
 * badge chosen from the paid, lock and unlock state. The countdown row runs an ExpiryCountdown
 * that saves elapsed time to PreferenceStore each second and, on finishing, tries to drop the last
 * MODE_4 item from the list. The loader, description, rating and countdown rows are made full span
 * when attached. Construction builds Retrofit headers and, for a staggered layout manager only,
 * attaches a StaggeredLoadMoreListener with fabAdd.
 */
package app.ui.adapters

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.MediaUrls
import app.asset.OnRefreshListener
import app.asset.PreferenceStore
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.Data
import com.talrivo.retrofit.RetrofitHelper
import com.bumptech.glide.request.RequestOptions
import app.listeners.MenuClickListener
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import java.util.ArrayList
import java.util.Calendar

class StoryListAdapter(
    var activity: Activity, stringsList: ArrayList<*>,
    fabAdd: AppCompatImageView, recyclerViewContent: RecyclerView
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var columnCount = 0
    var lastPosition = 0
    @JvmField var isLoading = false

    var itemClickListener: AdapterView.OnItemClickListener? = null
    var itemLongClickListener: AdapterView.OnItemClickListener? = null

    /**
     * Every count, id, view type and bind reads this differ's current list. The differ compares
     * old and new lists with DataDiffCallback and dispatches the resulting updates to this
     * adapter.
     */
    @JvmField val differ = AsyncListDiffer(this, DataDiffCallback())
    /**
     * Built from the activity at construction and shared with ExpiryCountdown, which writes
     * elapsed countdown time into it.
     */
    var storeUserData: PreferenceStore = PreferenceStore(activity)
    /**
     * Holds at most one running timer; startCountdown cancels it before creating a replacement.
     */
    var countDownTimer: CountDownTimer? = null
    var imageLoader: OnRefreshListener? = null
    val spacing = 16
    @JvmField var listener: ActionListener? = null

    /** Told the tapped template and the tapped favourite mark, for screens that take the item itself. */
    var onItemClickListener: ((Data) -> Unit)? = null
    var onFavoriteClickListener: ((Data, View) -> Unit)? = null
    /**
     * This is only an alias: reading or writing it reads or writes imageLoader, so both names
     * always refer to the same listener.
     */
    var loadMoreListener: OnRefreshListener?
        get() = imageLoader
        set(value) { imageLoader = value }

    override fun getItemCount(): Int {
        return differ.currentList!!.size
    }

    override fun getItemId(position: Int): Long {
        // Data.id is widened to Long for RecyclerView's item id.
        return differ.currentList!!.get(position).id.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        // The type stored on each Data item is what onCreateViewHolder switches on, so it decides
        // the row layout.
        return differ.currentList!!.get(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception while binding is printed and leaves the row partly bound rather than
        // crashing the list.
        try {
            if (holder is RatingViewHolder) {
                // The rating image location is read from the preference key RATEIMAGEPATH on every
                // bind and loaded with a cross-fade into img_rate at the view's current size.
                val rateImagePath = storeUserData.getString(
                    "RATEIMAGEPATH"
                )
                Glide.with(activity).load(rateImagePath)
                    .transition(DrawableTransitionOptions.withCrossFade()).apply(
                        RequestOptions()
                            .override(
                                holder.itemView.findViewById<AppCompatImageView>(R.id.img_rate).width,
                                holder.itemView.findViewById<AppCompatImageView>(R.id.img_rate).height
                            ).diskCacheStrategy(
                                DiskCacheStrategy.AUTOMATIC
                            )
                    ).into(holder.itemView.findViewById<AppCompatImageView>(R.id.img_rate))

                holder.itemView.findViewById<AppCompatImageView>(R.id.img_rate)
                    .setOnClickListener(RatingClickListener(this, position))
            } else if (holder is ContentViewHolder) {
                // The app counts as online unless there is no active network, it is not connected,
                // or the lookup throws. With no permission or service, that makes it offline.
                var isOnline = true

                try {
                    val conMgr = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    val netInfo = conMgr.activeNetworkInfo
                    if (netInfo == null || !netInfo.isConnected)
                        isOnline =  false
                } catch (e: Exception) {
                    isOnline = false
                }

                // The favourite star is shown only while online, so it cannot be toggled offline.
                if(isOnline){
                    holder.itemView.findViewById<ImageView>(R.id.img_favourite).visibility = View.VISIBLE
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.img_favourite).visibility = View.GONE
                }

                // Setup the favourite icon
                if (position != -1 && position < differ.currentList!!.size) {

                    // Each bind stamps the item with its current adapter position, so the item
                    // carries the position it was last drawn at.
                    differ.currentList!!.get(position).adapterPosition = (position)

                    val contentDao = MyApplication.instance.contentDAO
                    val tempId = differ.currentList!!.get(position).id.toString()
                    // An item is a favourite when the DAO holds it as a favourite under its id. A
                    // failed lookup counts as not a favourite.
                    var isFav = try {
                        contentDao.getFavoriteByServerId(tempId.toInt()) != null
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }

                    // Filled star for a stored favourite, outline star otherwise, reset on every
                    // bind so recycled rows never keep a stale icon.
                    if(isFav) {
                        holder.itemView.findViewById<ImageView>(R.id.img_favourite).setImageResource(R.drawable.ic_star_filled)
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.img_favourite).setImageResource(R.drawable.ic_star)
                    }

                    holder.itemView.findViewById<ImageView>(R.id.img_favourite).setOnClickListener(
                        FavouriteClickListener(this, position)
                    )

                    // The ratio is height divided by width, taken from preview_image_2 when
                    // present and otherwise from preview_image. For example, an original of 1200
                    // high by 800 wide gives 1.5, so the image is set to "H, 1:1.5".
                    var wohp = 0.0

                    if(differ.currentList!!.get(position).preview_image_2 != null){
                        wohp = differ.currentList!!.get(position).preview_image_2!!.files!!.original.height.toDouble()/differ.currentList!!.get(position).preview_image_2!!.files!!.original.width.toDouble()
                    } else {
                        wohp = differ.currentList!!.get(position).preview_image!!.files!!.original.height.toDouble()/differ.currentList!!.get(position).preview_image!!.files!!.original.width.toDouble()
                    }

                    // The ratio is applied through a ConstraintSet cloned from layout_item_root,
                    // so img_preview's height follows its width before any image arrives.
                    val set = ConstraintSet()
                    set.clone(holder.itemView.findViewById<ConstraintLayout>(R.id.layout_item_root))
                    set.setDimensionRatio(holder.itemView.findViewById<AppCompatImageView>(R.id.img_preview).id, "H, 1:$wohp") // set ratio, remove the width constraint
                    set.applyTo(holder.itemView.findViewById<ConstraintLayout>(R.id.layout_item_root))

                    // A preview file found locally by the item's name is preferred. It is loaded
                    // straight from disk with no size override, and the same file serves as its
                    // own thumbnail.
                    val previewFile = FileUtils.findPreviewFile(activity, differ.currentList!!.get(position).name)
                    if (previewFile != null && previewFile!!.exists()) {
                        // use local resource for preview without resize
                        val requestManager = Glide.with(activity)
                        val localPreview = requestManager.asDrawable(
                        ).load(Uri.fromFile(previewFile))
                        val thumbnailManager = Glide.with(activity)
                        localPreview.thumbnail(
                            thumbnailManager.asDrawable(
                            ).load(Uri.fromFile(previewFile))
                        ).apply(RequestOptions()).into(
                            holder.itemView.findViewById<AppCompatImageView>(R.id.img_preview)
                        )
                    } else {
                        // Without a local file, the full preview URL loads with a cross-fade while
                        // the 100-size thumbnail URL loads first as a placeholder. Both are sized
                        // to img_preview's current dimensions and disk-cached automatically.
                        val previewImageJoinedUrl = MediaUrls.previewImageUrlJoined(differ.currentList!!.get(position))
                        val time_2000 = Glide.with(
                            activity
                        ).load(previewImageJoinedUrl).transition(DrawableTransitionOptions.withCrossFade())
                        val thumbNail = Glide.with(activity).load(
                            MediaUrls.thumbnailUrl100(differ.currentList!!.get(position))
                        )
                        time_2000.thumbnail(thumbNail).apply(
                            RequestOptions()
                                .override(
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.img_preview).width,
                                    holder.itemView.findViewById<AppCompatImageView>(R.id.img_preview).height
                                ).diskCacheStrategy(
                                    DiskCacheStrategy.AUTOMATIC
                                )
                        ).into(holder.itemView.findViewById<AppCompatImageView>(R.id.img_preview))
                    }
                    // Badges apply only until setup is done. Then paid 1 shows the crown, lock 1
                    // on a still-locked id shows the ad icon, and anything else hides both the
                    // crown and text_adfree_promotion. For example, paid 0, lock 1 and not
                    // unlocked gives the ad icon. The crown and ad branches leave
                    // text_adfree_promotion as the layout or a previous bind left it.
                    if (!MyApplication.instance.isSetupDone) {
                        if (differ.currentList!!.get(position).paid == 1) {
                            holder.itemView.findViewById<AppCompatImageView>(R.id.img_crown)
                                .setVisibility(View.VISIBLE)
                            holder.itemView.findViewById<AppCompatImageView>(R.id.img_crown)
                                .setImageResource(R.drawable.ic_crown)
                        } else if (differ.currentList!!.get(position).lock == 1) {
                            if (!storeUserData.isUnlocked(differ.currentList!!.get(position).id)) {
                                holder.itemView.findViewById<AppCompatImageView>(R.id.img_crown)
                                    .setVisibility(View.VISIBLE)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.img_crown)
                                    .setImageResource(R.drawable.ic_ad)
                            } else {
                                holder.itemView.findViewById<AppCompatTextView>(R.id.text_adfree_promotion).setVisibility(
                                    View.GONE)
                                holder.itemView.findViewById<AppCompatImageView>(R.id.img_crown)
                                    .setVisibility(View.GONE)
                            }
                        } else {
                            holder.itemView.findViewById<AppCompatTextView>(R.id.text_adfree_promotion).setVisibility(View.GONE)
                            holder.itemView.findViewById<AppCompatImageView>(R.id.img_crown)
                                .setVisibility(View.GONE)
                        }
                    } else {
                        holder.itemView.findViewById<AppCompatTextView>(R.id.text_adfree_promotion).setVisibility(View.GONE)
                        holder.itemView.findViewById<AppCompatImageView>(R.id.img_crown)
                            .setVisibility(View.GONE)
                    }

                    // The click listener gets the holder as well as the position. A fresh
                    // TouchListener is set on every bind.
                    holder.itemView.setOnClickListener(ItemClickListener(this, position, holder))
                    holder.itemView.setOnTouchListener(TouchListener())
                }
            } else if (holder is TimerViewHolder) {
                // Every bind of a timer row restarts the countdown, replacing the adapter-wide
                // timer.
                holder.startCountdown()

                // The labels come from the application context held by MyApplication, which must
                // be set before binding.
                holder.itemView.findViewById<AppCompatTextView>(R.id.text_next_update)
                    .setText(MyApplication.instance.appContext!!.getString(R.string.next_update_in))

                holder.itemView.findViewById<AppCompatTextView>(R.id.text_check_now)
                    .setText(MyApplication.instance.appContext!!.getString(R.string.check_now))

                holder.itemView.findViewById<AppCompatTextView>(R.id.text_update_now)
                    .setText(MyApplication.instance.appContext!!.getString(R.string.update_now))

                // A tap anywhere on the timer row goes to a MenuClickListener built with 4 and
                // this adapter.
                holder.itemView.setOnClickListener(MenuClickListener(4, this))

            } else if (holder is DescViewHolder) {
                holder.itemView.findViewById<TextView>(R.id.text_desc).setText(differ.currentList!!.get(position).desc);
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The view type is matched against four AppConstants values in turn; any type that matches
        // none of them gets a content row from view_holder_b.
        return if (viewType == AppConstants.LOADER_VIEW_TYPE) {
            PlaceholderViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.view_holder_e, parent, false)
            )
        } else if (viewType == AppConstants.MODE_5) {
            DescViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.item_wishes_description, parent, false)
            )
        } else if (viewType == AppConstants.ITEMS_PER_PAGE) {
            RatingViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.view_holder_r, parent, false)
            )
        } else if (viewType == AppConstants.MODE_4) {
            TimerViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.view_holder_ad_setup, parent, false)
            )
        } else {
            ContentViewHolder(
                LayoutInflater.from(activity).inflate(R.layout.view_holder_b, parent, false)
            )
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        // The bounds check skips holders with no position or one past the end of the current list.
        // The cast below requires StaggeredGridLayoutManager params and throws under any other
        // layout manager; that throw is not caught here.
        if (holder.getBindingAdapterPosition() != RecyclerView.NO_POSITION && holder.getBindingAdapterPosition() < differ.currentList!!.size) {
            if (getItemViewType(holder.getBindingAdapterPosition()) == AppConstants.LOADER_VIEW_TYPE ||
                getItemViewType(holder.getBindingAdapterPosition()) == AppConstants.MODE_5 ||
                getItemViewType(holder.getBindingAdapterPosition()) == AppConstants.ITEMS_PER_PAGE ||
                getItemViewType(holder.getBindingAdapterPosition()) == AppConstants.MODE_4
            ) {
                val layoutParams: ViewGroup.LayoutParams =
                    holder.itemView.getLayoutParams()
                val sglp: StaggeredGridLayoutManager.LayoutParams =
                    layoutParams as StaggeredGridLayoutManager.LayoutParams
                sglp.isFullSpan = true
            }
        }
    }

    /**
     * Like the other holders here, this keeps no view references; binding looks views up by id
     * each time.
     */
    inner class ContentViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {

        }
    }

    inner class PlaceholderViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {

        }
    }

    inner class RatingViewHolder :
        RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {

        }
    }

    inner class TimerViewHolder :
        RecyclerView.ViewHolder {

        constructor(itemView: View) : super(itemView) {

        }

        /**
         * The remaining time is 48 hours minus server time used since the last update. That is the
         * stored current server time, minus the stored previous time plus lastUpdateCheck, plus
         * the time since the app's calendar was set. For example, a current of 10,000,000, a
         * previous of 4,000,000, a lastUpdateCheck of 0 and an elapsed 1,000,000 give 7,000,000 ms
         * used and 165,800,000 ms left. A value of zero or below makes CountDownTimer finish at
         * once.
         */
        fun startCountdown() {
            try {
                val currentTimeMillis = Calendar.getInstance().timeInMillis
                val serverTimeUpdatedMillis =
                    currentTimeMillis - MyApplication.instance.calendar!!.timeInMillis

                val lastStoredTime = storeUserData.getLong(AppConstants.CURRENT_STORE_SERVER_TIME)

                val currentServerMillis =
                    lastStoredTime - (MyApplication.instance.getUserDataStore().getLong(AppConstants.PREV_STORE_SERVER_TIME) + MyApplication.instance.lastUpdateCheck) + serverTimeUpdatedMillis
                val timeLeftForServerUpdate = 48 * 3600 * 1000 - currentServerMillis

                // Cancelling first keeps a single timer ticking. If two timer rows were bound,
                // only the most recently bound one keeps counting.
                if (countDownTimer != null) {
                    countDownTimer!!.cancel()
                    countDownTimer = null
                }

                countDownTimer =
                    ExpiryCountdown(timeLeftForServerUpdate, this@StoryListAdapter, this)

                countDownTimer!!.run {
                    start()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Counts down until the next server update
        inner class ExpiryCountdown(
            private val totalMillis: Long,
            private val adapter: StoryListAdapter,
            private val holder: TimerViewHolder
        ) : CountDownTimer(totalMillis, 1000) {
            /**
             * Ticks arrive about once a second. For example, 3,725,000 ms left shows 01:02:05.
             * Hours are not wrapped at 24, so 50 hours shows as 50. The stored LEFT_SERVER_TIME
             * value is the time elapsed since the timer started, not the time remaining.
             */
            override fun onTick(leftMillis: Long) {
                try {
                    val seconds = leftMillis / 1000 % 60
                    val minutes = leftMillis / (60 * 1000) % 60
                    val hours = leftMillis / (60 * 60 * 1000)
                    val leftTime = totalMillis - leftMillis
                    adapter.storeUserData.putLong(AppConstants.LEFT_SERVER_TIME, leftTime)
                    holder.itemView.findViewById<AppCompatTextView>(R.id.text_hours)?.text =
                        if (hours < 10) "0" + hours.toString() else hours.toString()

                    holder.itemView.findViewById<AppCompatTextView>(R.id.text_minutes)?.text =
                        if (minutes < 10) "0" + minutes.toString() else minutes.toString()

                    holder.itemView.findViewById<AppCompatTextView>(R.id.text_seconds)?.text =
                        if (seconds < 10) "0" + seconds.toString() else seconds.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /**
             * The list is scanned from the end and only the first MODE_4 item found is targeted;
             * the break stops after one. Any exception is printed rather than thrown.
             */
            override fun onFinish() {
                try {
                    if (adapter.differ.currentList != null) {
                        if (adapter.differ.currentList!!.size > 0) {
                            // Remove the countdown timer view if it finished once
                            for (i in adapter.differ.currentList!!.size - 1 downTo 0) {
                                if (adapter.differ.currentList!!.get(i).viewType == AppConstants.MODE_4) {
                                    (adapter.differ.currentList as MutableList<Data>).removeAt(
                                        i
                                    )
                                    adapter.notifyItemRemoved(i)
                                    adapter.notifyDataSetChanged()
                                    break
                                }
                            }

                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    inner class DescViewHolder :
        RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {

        }
    }

    /**
     * Single completion callback held in the listener field; nothing shown in this adapter calls
     * it.
     */
    interface ActionListener {
        fun onCompleted()
    }

    /**
     * Headers are built once per adapter. The load-more scroll listener is attached only when the
     * RecyclerView already has a StaggeredGridLayoutManager at construction, so any other layout
     * manager gets no paging trigger.
     */
    init {
        RetrofitHelper().buildHeaders()

        if (recyclerViewContent.layoutManager is StaggeredGridLayoutManager) {
            val staggeredGridLayoutManager: StaggeredGridLayoutManager =
                recyclerViewContent.layoutManager as StaggeredGridLayoutManager
            recyclerViewContent.addOnScrollListener(
                StaggeredLoadMoreListener(
                    this,
                    staggeredGridLayoutManager, fabAdd
                )
            )
        }
    }
}
