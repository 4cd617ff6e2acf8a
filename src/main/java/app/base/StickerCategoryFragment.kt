/*
 * Reads a saved sticker-category JSON string from stored user data, parses it with Gson and builds
 * a horizontal ViewPager2 from it: a downloaded-stickers page first, then one StickersFragment per
 * parsed category. The pager is linked to a TabLayout owned by the hosting StickersActivity.
 * onViewCreated fills dataList and calls setupViewPager, so the view must be inflated and the list
 * loaded before the pager is built. A page-change callback tells the newly shown page it is
 * visible. onDestroyView unregisters that callback and then empties the view cache, so lookups
 * made after the view is re-created find fresh views.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.f1_2
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import observers.StickerTabStrategy
import components.BaseTabFragment
import app.tasks4.MultiTaskRunnable
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import com.talrivo.pojos.DataBean
import com.talrivo.pojos.SubCatItem
import java.util.ArrayList
import java.util.LinkedHashMap
import com.google.gson.GsonBuilder

/**
 * An empty categoryId means no tab is preselected. A non-empty value must parse as an Int;
 * otherwise toInt throws, setupViewPager's catch logs the error and the rest of the setup stops.
 */
class StickerCategoryFragment(val categoryId: String = "") : BaseTabFragment() {
    lateinit var topPagerAdapter: TopPagerAdapter
    /**
     * Maps view ids to views found in this fragment's view. clearPendingRequests empties it when
     * the view is destroyed.
     */
    var viewCache: LinkedHashMap<Int, View> = LinkedHashMap()
    /**
     * onViewCreated replaces this list wholesale with the parsed categories, in server order.
     */
    var dataList: ArrayList<DataBean> = ArrayList()

    // Looks a view up once and keeps it by id until the cache is cleared
    fun findCachedViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // Returns null when there is no view yet or the id is absent. A null result is not
            // cached, so a later call tries the lookup again.
            view = getView()?.findViewById(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    /**
     * Pages come straight from fragmentList, and a position is the list index: 0 is the downloaded
     * page and 1..n are the categories.
     */
    inner class TopPagerAdapter(activity: AppCompatActivity) : FragmentStateAdapter(activity) {
        var fragmentList = ArrayList<Fragment>()
        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getItemCount(): Int {
            return fragmentList.size
        }
    }

    fun setupViewPager() {
        try{
            topPagerAdapter = TopPagerAdapter(parentActivity as AppCompatActivity)
            // The downloaded page is added first, so position 0 is always a
            // DownloadedStickersFragment; onPageSelected's cast depends on this.
            topPagerAdapter.fragmentList.add(DownloadedStickersFragment())

            (findCachedViewById(R.id.vpTopsSticker) as ViewPager2).adapter = topPagerAdapter
            (findCachedViewById(R.id.vpTopsSticker) as ViewPager2).offscreenPageLimit = dataList.size + 1

            (findCachedViewById(R.id.vpTopsSticker) as ViewPager2).orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // Only the downloaded page exists when attach runs, so the first tab comes from the
            // mediator and the loop below adds one tab for each category.
            TabLayoutMediator(
                    (parentActivity as StickersActivity).findViewCached(R.id.tabLayoutStickerCategory) as TabLayout,
                    findCachedViewById(R.id.vpTopsSticker) as ViewPager2,
                    StickerTabStrategy()
            ).attach()
            (findCachedViewById(R.id.vpTopsSticker) as ViewPager2).registerOnPageChangeCallback(pageChangeListener)
            // The !! throws if the mediator created no tab; the outer catch logs it.
            val firstTab = ((parentActivity as StickersActivity).findViewCached(R.id.tabLayoutStickerCategory) as TabLayout)
                    .getTabAt(0)!!
            val context = MyApplication.getInstance().context!!
            firstTab.text = context.getString(R.string.downloaded)
            // Each category page gets type 1, which makes StickerFragmentLayoutListener read the
            // "item" argument. It also gets its background colour and the DataBean itself as a
            // Serializable.
            for (datum in dataList) {
                val bundle = Bundle()
                bundle.putInt("type", 1)
                bundle.putString("bg_color", datum.bg_color)
                bundle.putSerializable("item", datum)
                val fragment: Fragment = StickersFragment()
                fragment.setArguments(bundle)
                topPagerAdapter.fragmentList.add(fragment)
                ((parentActivity as StickersActivity).findViewCached(R.id.tabLayoutStickerCategory) as TabLayout).addTab(
                    ((parentActivity as StickersActivity).findViewCached(R.id.tabLayoutStickerCategory) as TabLayout)
                        .newTab().setText(datum.name)
                )
            }
            styleTabLayoutFonts((parentActivity as StickersActivity).findViewCached(R.id.tabLayoutStickerCategory) as TabLayout)
            if (categoryId.isNotEmpty()) {
                for (i in dataList.indices) {
                    // The dataList index of a matching id is posted, so the selection runs after
                    // the pending layout. For example, categoryId "12" with dataList[2].id == 12
                    // posts TabSelectRunnable(this, 2).
                    if (dataList[i].id == categoryId.toInt()) {
                        ((parentActivity as StickersActivity).findViewCached(R.id.tabLayoutStickerCategory) as TabLayout)
                                .post(TabSelectRunnable(this, i))
                    }
                }
            } else {
                (findCachedViewById(R.id.vpTopsSticker) as ViewPager2).setCurrentItem(0, false)
                ((parentActivity as StickersActivity).findViewCached(R.id.tabLayoutStickerCategory) as TabLayout)
                        .post(f1_2(7, this))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

     override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the FragmentManager adds the returned view to its
        // container.
        return inflater.inflate(R.layout.fragment_sticker_category, container, false)
    }

    val pageChangeListener: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            try {
                // The pager's currentItem is read instead of the position argument. A failed cast
                // or an out-of-range index is caught and logged here.
                if ((findCachedViewById(R.id.vpTopsSticker) as ViewPager2).currentItem == 0) {
                    (topPagerAdapter.fragmentList[0] as DownloadedStickersFragment).onPageShown()
                } else {
                    (topPagerAdapter.fragmentList[(findCachedViewById(R.id.vpTopsSticker) as ViewPager2)
                            .currentItem] as StickersFragment).onPageShown()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            ((parentActivity as StickersActivity).findViewCached(R.id.tabLayoutStickerCategory) as TabLayout)
                    .post(MultiTaskRunnable(7, this@StickerCategoryFragment))
        }
    }

    /**
     * The callback is unregistered first, while the pager view can still be looked up;
     * clearPendingRequests then drops the cached views.
     */
    override fun onDestroyView() {
        (findCachedViewById(R.id.vpTopsSticker) as ViewPager2).unregisterOnPageChangeCallback(pageChangeListener)

        super.onDestroyView()
        clearPendingRequests()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            // A missing key throws on the !!, the catch logs it and the finally block still runs.
            // An empty string builds no pager.
            val stickerJsonString = getStoreUserData().getString("RESPONSE_STICKER_CATEGORY")!!
            dataList.clear()
            retryLimit = 1
            if (stickerJsonString.isNotEmpty()) {
                val builder = GsonBuilder()
                builder.enableComplexMapKeySerialization()
                builder.serializeNulls()
                builder.disableHtmlEscaping()
                builder.setPrettyPrinting()
                builder.serializeSpecialFloatingPointValues()
                builder.setLenient()

                val gson = builder.create()
                // count goes to pendingCount, and the category list replaces dataList before the
                // pager is built from it.
                val data = gson.fromJson(stickerJsonString, SubCatItem::class.java) as SubCatItem
                pendingCount = data.count
                dataList = data.data
                setupViewPager()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // When progress is shown, the no-internet bar is hidden. Otherwise the shimmer appears
            // only when no categories were loaded.
            if (isShowProgress) {
                hideSnackBar()
            } else {
                if (findCachedViewById(R.id.shimmerLayout) != null && dataList.size == 0
                ) {
                    findCachedViewById(R.id.shimmerLayout)!!.visibility = View.VISIBLE
                    hideSnackBar()
                }
            }
        }
        try {
            ((parentActivity as StickersActivity).findViewCached(R.id.ad_view_container) as ConstraintLayout).viewTreeObserver.addOnGlobalLayoutListener(SearchLayoutListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun hideSnackBar() {
        ((parentActivity as StickersActivity).findViewCached(R.id.snackBarNoInternet) as ConstraintLayout).visibility =
            View.GONE
    }

     /**
      * Here this only empties the view cache, so views from a destroyed layout are not handed out
      * again.
      */
     override fun clearPendingRequests() {
        viewCache.clear()
    }

    companion object {
        const val INITIAL_PAGE_INDEX = 0
    }
}
