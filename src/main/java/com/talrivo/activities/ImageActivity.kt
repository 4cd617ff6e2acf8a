/*
 * Shows every entry of AppConstants.imageFiles in a swipeable pager, starting at the page given by
 * the "index" extra. onCreate first reads the frame JSON stored next to that file, and uses it to
 * decide whether the pro badge fades in or out. It then wires the toolbar and the delete, edit,
 * share and info views to listener classes, loads a banner when setup is not done, and posts
 * several delayed runnables. A receiver registered in onCreate and unregistered in onDestroy
 * updates the badge when purchase or special-offer broadcasts arrive. Each pager page sizes itself
 * to its thumbnail's aspect ratio and hands the actual image load to ThumbnailLayoutListener.
 */
package com.talrivo.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.AnimationHelper.HideOnEndListener
import app.asset.UiHelpers
import app.asset.ShowViewOnStartListener as VisibleOnAnimationListener
import app.listeners.ActionClickListener4
import app.listeners.ActivityClickListener
import app.listeners.ActivityClickListener2
import app.listeners.DeferredActionRunnable
import app.listeners.ImageFullScreenClickListener
import app.listeners.ImagePageListener
import app.listeners.MenuClickListener2
import app.listeners.NavigationClickListener
import app.tasks3.ActivityTaskRunnable
import app.tasks4.MultiTaskRunnable
import app.tasks4.TaskRunnable
import app.tasks4.ViewTaskRunnable
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.pojos.FrameItem
import com.talrivo.pojos.ImageFileModel
import java.io.File

class ImageActivity : BaseShareActivity() {
    @JvmField
    var currentIndex = 0
    /**
     * Assigned in onCreate before the pager receives it; reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pagerAdapter: ImagePagerAdapter

    /**
     * One instance per activity, because unregisterReceiver in onDestroy must receive the same
     * object that registerReceiver got in onCreate.
     */
    private val receiver = ImageReceiver()


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image)

        val intentFilter = IntentFilter().apply {
            addAction(AppConstants.IS_PREMIUM_PURCHASED)
            addAction(AppConstants.ACTION_SPECIAL_OFFER)
        }
        registerReceiver(receiver, intentFilter)

        // Installing the toolbar as the support action bar is what makes supportActionBar
        // non-null, so the !! calls below depend on this line running first.
        findCachedView<Toolbar>(R.id.toolbarImage).let(::setSupportActionBar)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        findCachedView<Toolbar>(R.id.toolbarImage).setNavigationIcon(R.drawable.ic_arrow_back)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val bundle = intent.extras
        // A null extras bundle throws here. A missing key yields 0, and the value must be a valid
        // index into imageFiles, or the next line throws.
        currentIndex = bundle!!.getInt("index")

        // parentFile is null when the path has no parent directory; in that case no JSON is looked
        // up and outputJson stays null.
        val parentFile = AppConstants.imageFiles[currentIndex].file.parentFile
        var outputJson: String? = null

        if (parentFile != null) {
            val parent = parentFile.absolutePath
            outputJson = FileUtils.findJsonFile(parent)
        }
        findCachedView<ImageView>(R.id.backImage).visibility = View.VISIBLE
        // With outputJson null, Gson receives null text and returns null, so item0 is nullable and
        // must be checked before use.
        val item0 = UiHelpers.CommonUtils.createGsonWithDefaults()
            .fromJson(
                outputJson?.let { FileUtils.readFileText(getActivity(), it) },
                FrameItem::class.java)
        // When setup is done, a visible badge fades out. Otherwise it fades in only for a blank
        // canvas (isBlankCanvas == 1) whose BLANK_CANVAS_SAVE_COUNT is above 1, and it fades out
        // in every other case. For example, a count of 2 shows the badge, while a count of 1 hides
        // it.
        if (MyApplication.getInstance().isSetupDone) {
            findCachedView<ImageView>(R.id.img_reedit_pro).also { img ->
                if (img.visibility == View.VISIBLE) {
                    AlphaAnimation(1f, 0f).apply {
                        interpolator = AccelerateInterpolator()
                        duration = 150L
                        setAnimationListener(
                            HideOnEndListener(
                                img
                            )
                        )
                    }.also(img::startAnimation)
                }
            }
        } else {
            if (item0 != null && item0.isBlankCanvas == 1) {
                getPrefs().getInt("BLANK_CANVAS_SAVE_COUNT").also { count ->
                    if (count > 1) {
                        findCachedView<ImageView>(R.id.img_reedit_pro).also { img ->
                            if (img.visibility == View.GONE || img.visibility == View.INVISIBLE) {
                                AlphaAnimation(0f, 1f).apply {
                                    interpolator = AccelerateInterpolator()
                                    duration = 150L
                                    setAnimationListener(VisibleOnAnimationListener(img))
                                }.also(img::startAnimation)
                            }
                        }
                    } else {
                        findCachedView<ImageView>(R.id.img_reedit_pro).also { img ->
                            if (img.visibility == View.VISIBLE) {
                                AlphaAnimation(1f, 0f).apply {
                                    interpolator = AccelerateInterpolator()
                                    duration = 150L
                                    setAnimationListener(HideOnEndListener(img))
                                }.also(img::startAnimation)
                            }
                        }
                    }
                }
            } else {
                findCachedView<ImageView>(R.id.img_reedit_pro).also { img ->
                    if (img.visibility == View.VISIBLE) {
                        AlphaAnimation(1f, 0f).apply {
                            interpolator = AccelerateInterpolator()
                            duration = 150L
                            setAnimationListener(HideOnEndListener(img))
                        }.also(img::startAnimation)
                    }
                }
            }
        }

        // The tooltip flag is switched to true on the first visit and written only while it is
        // still false; this code never resets it.
        getPrefs().getBoolean(AppConstants.IS_SHOW_TOOLTIPS_REEDIT).let { done ->
                 if (!done) getPrefs().setBoolean(AppConstants.IS_SHOW_TOOLTIPS_REEDIT, true)
         }

        findCachedView<ImageView>(R.id.backImage).setOnClickListener(NavigationClickListener(this, 1))



        // The adapter stores the same list object it is given, so it reads AppConstants.imageFiles
        // directly.
        pagerAdapter = ImagePagerAdapter(getActivity(), AppConstants.imageFiles)
        findCachedView<ViewPager>(R.id.imgViewpager).adapter = pagerAdapter
        // Keeps one page on each side of the current one built, so instantiateItem runs for a
        // neighbour before the user swipes to it.
        findCachedView<ViewPager>(R.id.imgViewpager).offscreenPageLimit = 1

        // Several images get 20 dp horizontal and 10 dp vertical padding with a 5 dp gap between
        // pages. A single image gets 16 dp on every side.
        if (AppConstants.imageFiles.size>1) {
            findCachedView<ViewPager>(R.id.imgViewpager).setPageMargin(
                UiHelpers.CommonUtils.dpToPx(5)
            )
            findCachedView<ViewPager>(R.id.imgViewpager).setPadding(
                UiHelpers.CommonUtils.dpToPx(20),
                UiHelpers.CommonUtils.dpToPx(10),
                UiHelpers.CommonUtils.dpToPx(20),
                UiHelpers.CommonUtils.dpToPx(10)
            )
        }else{
            findCachedView<ViewPager>(R.id.imgViewpager).setPadding(
                UiHelpers.CommonUtils.dpToPx(16),
                UiHelpers.CommonUtils.dpToPx(16),
                UiHelpers.CommonUtils.dpToPx(16),
                UiHelpers.CommonUtils.dpToPx(16)
            )
        }
        // Set after the adapter is attached, so the index refers to an existing page. It is also
        // set before ImagePageListener is added, so that listener is not told about this first
        // jump.
        findCachedView<ViewPager>(R.id.imgViewpager).currentItem = currentIndex
        findCachedView<ViewPager>(R.id.imgViewpager).addOnPageChangeListener(ImagePageListener(this))



        findCachedView<AppCompatImageView>(R.id.deleteImageView).setOnClickListener(ActionClickListener4(0, this))

        findCachedView<AppCompatImageView>(R.id.editImageView).setOnClickListener(ActivityClickListener(0, this))

        findCachedView<AppCompatImageView>(R.id.shareImageView).setOnClickListener(ActivityClickListener2(0, this))


        findCachedView<AppCompatImageView>(R.id.infoImageView).setOnClickListener(MenuClickListener2(this, 0))

        // The ad container is hidden when setup is done. Otherwise a banner loads only when
        // AD_STATUS is 1 or 2; any other value leaves the container as it was inflated.
        if (MyApplication.getInstance().isSetupDone) {
            findCachedView<ConstraintLayout>(R.id.containerLL).visibility = View.GONE
        } else {
            if (getPrefs().getInt(AppConstants.AD_STATUS) == 1
                || getPrefs().getInt(
                    AppConstants.AD_STATUS
                ) == 2
            ) {
                MyApplication.getInstance().admobUtils.loadBanner(
                    findCachedView<ConstraintLayout>(R.id.containerLL),
                    this@ImageActivity.getString(R.string.admob_banner_saved_detail),
                    this@ImageActivity.getString(R.string.facebook_banner_search_result)
                )
            }
        }

        // The five runnables are each given this activity and a number, and they run after
        // onCreate returns, spread over delays of 0, 150, 150, 250 and 350 ms.
        findCachedView<ViewPager>(R.id.imgViewpager).postDelayed(
            TaskRunnable(1, this),
            150
        )

        findCachedView<AppCompatImageView>(R.id.infoImageView).postDelayed(
            MultiTaskRunnable(2, this),
            0
        )

        findCachedView<AppCompatImageView>(R.id.deleteImageView).postDelayed(
            DeferredActionRunnable(0, this),
            150
        )

        findCachedView<AppCompatImageView>(R.id.shareImageView).postDelayed(
            ViewTaskRunnable(2, this),
            250
        )

        findCachedView<AppCompatImageView>(R.id.editImageView).postDelayed(
            ActivityTaskRunnable(1, this),
            350
        )
    }

    override fun onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Declared inner so it can reach findCachedView and the enclosing activity.
     */
    private inner class ImageReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                when {
                    // A null intent or action ends handling at once. After this branch, intent is
                    // smart-cast to non-null for the branches below.
                    intent?.action == null -> return
                    intent.action == AppConstants.IS_PREMIUM_PURCHASED -> {
                        // Setup is checked again here rather than trusting the broadcast alone, so
                        // the badge hides only once setup reports done.
                        if (MyApplication.getInstance().isSetupDone) {
                            findCachedView<ImageView>(R.id.img_reedit_pro).also { img ->
                                if (img.visibility == View.VISIBLE) {
                                    AlphaAnimation(1f, 0f).apply {
                                        interpolator = AccelerateInterpolator()
                                        duration = 150L
                                        setAnimationListener(
                                            HideOnEndListener(
                                                img
                                            )
                                        )
                                    }.also(img::startAnimation)
                                }
                            }
                        }
                    }
                    intent.action == AppConstants.ACTION_SPECIAL_OFFER -> {
                        // The no-argument Handler binds to the current thread's Looper, which is
                        // the main thread for a receiver registered without a handler. The
                        // runnable is posted 480 ms later.
                        Handler().postDelayed(
                            TaskRunnable(3, this@ImageActivity),
                            480
                        )
                    }
                }
            } catch (e: Exception) {
                // Any failure while handling a broadcast is logged and swallowed, so it never
                // reaches the caller.
                e.printStackTrace()
            }
        }
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's back arrow arrives as android.R.id.home. After onBackPressed runs, the
            // superclass result is still returned.
            android.R.id.home -> onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onPause() {
        // adsEnabled is false while the activity is paused and set back to true in onResume,
        // before super runs in both methods.
        adsEnabled = false
        super.onPause()
    }

    override fun onResume() {
        adsEnabled = true

        super.onResume()
    }

    /**
     * Declared inner so the page click listener can receive this@ImageActivity.
     */
    inner class ImagePagerAdapter(
        activity: AppCompatActivity,
        fileList: ArrayList<ImageFileModel>)
        : PagerAdapter() {

        @JvmField val context: Context = activity
        @JvmField val files: List<ImageFileModel> = fileList

        override fun notifyDataSetChanged() {
            files.size
        }

        override fun getCount(): Int = files.size

        /**
         * instantiateItem returns the inflated page root itself, so the page key and the page view
         * are the same object.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // This cast relies on list_item_image having a ConstraintLayout as its root; any other
            // root type throws ClassCastException.
            container.removeView(`object` as ConstraintLayout)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(context)
            // Inflated without attaching, because addView below adds the page once the page is set
            // up.
            val myImageLayout = inflater.inflate(R.layout.list_item_image, container, false)!!
            try {
                val options = BitmapFactory.Options().apply { this.inJustDecodeBounds = true }

                BitmapFactory.decodeFile(
                    files[position].file.absolutePath,
                    options
                )

                val previewPath = files[position]._128_path
                val myUri = Uri.parse(previewPath)
                // The aspect ratio is height divided by width of the preview at _128_path. For
                // example, 128×96 gives 0.75, so the ratio becomes "H, 1:0.75" and the height is
                // computed as 0.75 × width. If decoding fails, both bounds are -1 and the ratio
                // comes out as 1.
                val imageWidthHeight = getImageDimensions(myUri)
                val aspectRatio =
                    imageWidthHeight[1].toFloat() / imageWidthHeight[0].toFloat()
                // The constraints are cloned from the inflated layout, changed, and then applied
                // back. The global layout listener then loads the image once the new size has been
                // measured.
                val constraintSet = androidx.constraintlayout.widget.ConstraintSet()
                constraintSet.clone(myImageLayout.findViewById<ConstraintLayout>(R.id.layoutItemImage))
                constraintSet.setDimensionRatio(
                    myImageLayout.findViewById<AppCompatImageView>(R.id.pagerImg).id,
                    "H, 1:$aspectRatio"
                )
                constraintSet.applyTo(myImageLayout.findViewById(R.id.layoutItemImage))
                myImageLayout.findViewById<ConstraintLayout>(R.id.layoutItemImage).viewTreeObserver.addOnGlobalLayoutListener(
                    ThumbnailLayoutListener(myImageLayout, this, previewPath)
                )

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The click listener is set outside the try, so a page whose sizing failed is still
            // clickable and is still added to the container.
            myImageLayout.findViewById<AppCompatImageView>(R.id.pagerImg)
                .setOnClickListener(ImageFullScreenClickListener(this@ImageActivity, this, position))

            container.addView(myImageLayout)
            return myImageLayout
        }

        /**
         * For a plain file path, Uri.parse gives the same path back from uri.path.
         * inJustDecodeBounds reads only the header, so this returns [width, height] without
         * decoding any pixels.
         */
        private fun getImageDimensions(myUri: Uri): IntArray {
            val options = BitmapFactory.Options().apply {
                this.inJustDecodeBounds = true
            }

            BitmapFactory.decodeFile(File(myUri.path).absolutePath, options)

            return intArrayOf(options.outWidth, options.outHeight)
        }

    }


    /**
     * Results are cached by view id. Only non-null lookups are stored, so a missing id is searched
     * again on every call. The cast is unchecked, so asking for the wrong type fails only where
     * the result is used as that type.
     */
    private val viewCache = mutableMapOf<Int, View>()
    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedView(viewID: Int): T =
        (viewCache[viewID] ?: findViewById<View>(viewID)?.also { viewCache[viewID] = it }) as T

    companion object {
        const val ZERO = 0
    }


}
