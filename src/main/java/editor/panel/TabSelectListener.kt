/*
 * Reacts to the colour panel's tabs, told apart by the ids setupColorTabs gave them, not by their
 * positions. Before acting on the id, it records the position in pendingIndex for tabs that stay
 * open and shows the HSL bars only for the custom tab. Id 1 opens the image picker, 2 rebuilds the
 * plain colour list and 3 lists gradients. Id 4 shows the HSL bars, and 5 lists textures once
 * setup is done. Id 6 swaps the colour row to the named colours in AppConstants.colorNameItems and
 * marks the entry matching the selected layer.
 */
package editor.panel

import android.os.SystemClock
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.recyclerview.widget.SimpleItemAnimator
import app.adapter.ColorAdapter
import app.asset.AppConstants
import app.asset.UiHelpers
import app.editing.gestures.BackgroundImageView
import app.editing.gestures.MaskImageView
import app.editing.gestures.StickerView
import app.view.text.StickerTextView as WrappingTextViewLayout
import com.google.android.material.tabs.TabLayout
import com.talrivo.MyApplication
import com.talrivo.editing.EditActivity
import com.talrivo.editing.views.textview.TextArtView
import com.talrivo.snappysmoothscroller.SnapType
import com.talrivo.snappysmoothscroller.SnappyLinearLayoutManager

class TabSelectListener(private val owner: PanelFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        val owner: PanelFragment = this.owner
        val it: TabLayout.Tab = tab ?: return
        // The photo and texture tabs leave pendingIndex at the previous tab, so a later
        // selectCurrentTab returns there.
        if (it.id != 1 && it.id != 5) {
            owner.pendingIndex = it.position
        }
        if (it.id != 1) {
            val owner3: PanelFragment = this.owner
            var z = true
            // Position 2 is the custom tab in both tab orders, so the bars show when the custom
            // tab is chosen or was the last position recorded.
            if (!(it.id == 4 || owner3.pendingIndex == 2)) {
                z = false
            }
            val fragmentPanelBinding = this.owner.binding
            val layoutMultiColors: View = fragmentPanelBinding.layoutMultiColors
            layoutMultiColors.visibility = if (z) View.VISIBLE else View.GONE
        }
        when (it.id) {
            1 -> {
                val owner2 = this.owner.activity
                (owner2 as EditActivity).openImagePicker(1115, true)
            }
            2 -> {
                this.owner.prepareColorPanel(false)
                val owner2 = this.owner.activity
                (owner2 as EditActivity).hideKeyboard()
            }
            3 -> {
                this.owner.setupGradients()
                val owner2 = this.owner.activity
                (owner2 as EditActivity).hideKeyboard()
            }
            4 -> {
                val owner3 = this.owner
                val layoutMultiColors: View = owner3.binding.layoutMultiColors
                layoutMultiColors.setLayerType(1, null)
                val layoutMultiColors2: View = this.owner.binding.layoutMultiColors
                layoutMultiColors2.visibility = View.VISIBLE
                val owner2 = this.owner.activity
                (owner2 as EditActivity).hideKeyboard()
            }
            // Before setup is done, the texture tab only shows the tutorial dialog. Once setup is
            // done, a tap that passes the 600 ms check refreshes the selection and runs LoadTask,
            // whose post step lists texture_1 to texture_3. The keyboard is hidden in every case.
            5 -> {
                if (MyApplication.instance.isSetupDone) {
                    try {
                        // Ignore clicks that follow the previous one within 600 ms
                        var clicked = false
                        // Uses the same last-tap time as ColorItemClickListener, so a tap in
                        // either is ignored within 600 ms of an accepted tap in the other.
                        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600) {
                            AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                            clicked = true
                        }
                        if (clicked) {
                            val owner2 = this.owner.activity
                            (owner2 as EditActivity).refreshSelectedView()
                            this.owner.LoadTask().execute()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val owner2 = this.owner.activity
                    (owner2 as EditActivity).showVideoTutorialDialog()
                }
                val owner4 = this.owner.activity
                (owner4 as EditActivity).hideKeyboard()
            }
            // The codes tab replaces the row's layout manager and adapter. prepareColorPanel later
            // sets a plain LinearLayoutManager again, but showDrawables keeps whichever one is
            // there.
            6 -> {
                try {
                    val activity = this.owner.parentActivity!!
                    val linearLayoutManager = SnappyLinearLayoutManager(activity)
                    linearLayoutManager.setSnapType(SnapType.CENTER)
                    linearLayoutManager.setDuration(240)
                    // Only the 32 dp is halved: if 32 dp is 84 px on a 1080 px screen, the speed
                    // is 1080 - 42 = 1038.
                    val screenWidth = UiHelpers.CommonUtils.getScreenWidth(activity) - UiHelpers.CommonUtils.dpToPx(32) / 2
                    linearLayoutManager.setSpeed(screenWidth)
                    // With the same numbers the snap offset is 1080 + 42 = 1122.
                    linearLayoutManager.setSnapOffset(UiHelpers.CommonUtils.getScreenWidth(activity) + UiHelpers.CommonUtils.dpToPx(32) / 2)
                    val interpolator = DecelerateInterpolator()
                    val scrollerConfig = linearLayoutManager.scrollerConfig!!
                    scrollerConfig.interpolator = interpolator
                    this.owner.binding.recyclerViewColors.layoutManager = linearLayoutManager
                    this.owner.binding.recyclerViewColors.setLayerType(1, null)
                    val itemAnimator = this.owner.binding.recyclerViewColors.itemAnimator
                    // With change animations off, the notifyItemChanged calls below redraw entries
                    // without a cross-fade.
                    if (itemAnimator != null && itemAnimator is SimpleItemAnimator) {
                        itemAnimator.supportsChangeAnimations = false
                    }
                    this.owner.stickerAdapter = ColorAdapter(activity, AppConstants.colorNameItems)
                    this.owner.binding.recyclerViewColors.adapter = this.owner.stickerAdapter
                    // Clicks on this row go to ColorItemClickListener, where position 0 opens hex
                    // entry.
                    this.owner.stickerAdapter!!.itemClickListener = ColorItemClickListener(this.owner)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (AppConstants.colorNameItems.size > 0) {
                    val group = this.owner.containerGroup
                    if (group != null && this.owner.stickerAdapter != null) {
                        val childCount: Int = group.childCount
                        var view: View? = null
                        // Every child is scanned, so when ids repeat the last match wins, as in
                        // PanelFragment.selectedView.
                        if (childCount > 0) {
                            var i = 0
                            while (true) {
                                val i2: Int = i + 1
                                val childAt: View = group.getChildAt(i)
                                if (childAt.id == AppConstants.selectedIndex) {
                                    view = childAt
                                }
                                if (i2 >= childCount) {
                                    break
                                }
                                i = i2
                            }
                        }
                        // Every entry is cleared and redrawn before the match is marked, so a mark
                        // left from an earlier selection goes away.
                        AppConstants.colorNameItems.forEachIndexed { index, _ ->
                            AppConstants.colorNameItems[index].isSelected = false
                            this.owner.stickerAdapter!!.notifyItemChanged(index)
                        }

                        // Branches are tried in order, so a BackgroundImageView stops at the empty
                        // first branch and gets no mark. Only solid colours match: gradient
                        // layers, and a StickerTextView while pendingEdit is set, get no mark.
                        when (view) {
                            is BackgroundImageView -> {
                            }
                            is MaskImageView -> {
                                AppConstants.colorNameItems.forEachIndexed { index, colorNameItem ->
                                    if (!(view as MaskImageView).gradientEnabled && (view as MaskImageView).colorName == colorNameItem.colorCode) {
                                        // The comparison is an exact string match, so "#f44336"
                                        // does not match "#F44336".
                                        AppConstants.colorNameItems[index].isSelected = true
                                        this.owner.stickerAdapter!!.notifyItemChanged(index)
                                        this.owner.binding.recyclerViewColors.scrollToPosition(index)
                                        val tabLayout = this.owner.binding.tabLayout
                                        // On a match the row scrolls to the entry and the tab at
                                        // position 3 is selected, which runs this listener again
                                        // for that tab.
                                        tabLayout.selectTab(tabLayout.getTabAt(3), true)
                                    }
                                }
                            }
                            is StickerView -> {
                                AppConstants.colorNameItems.forEachIndexed { index, colorNameItem ->
                                    if (!(view as StickerView).gradientEnabled && (view as StickerView).colorStringName == colorNameItem.colorCode) {
                                        AppConstants.colorNameItems[index].isSelected = true
                                        this.owner.stickerAdapter!!.notifyItemChanged(index)
                                        this.owner.binding.recyclerViewColors.scrollToPosition(index)
                                        val tabLayout2 = this.owner.binding.tabLayout
                                        tabLayout2.selectTab(tabLayout2.getTabAt(3), true)
                                    }
                                }
                            }
                            is WrappingTextViewLayout -> {
                                AppConstants.colorNameItems.forEachIndexed { index, colorNameItem ->
                                    if (!(view as WrappingTextViewLayout).pendingEdit && (view as WrappingTextViewLayout).textColorCode == colorNameItem.colorCode) {
                                        AppConstants.colorNameItems[index].isSelected = true
                                        this.owner.stickerAdapter!!.notifyItemChanged(index)
                                        this.owner.binding.recyclerViewColors.scrollToPosition(index)
                                        val tabLayout3 = this.owner.binding.tabLayout
                                        tabLayout3.selectTab(tabLayout3.getTabAt(3), true)
                                    }
                                }
                            }
                            is TextArtView -> {
                                AppConstants.colorNameItems.forEachIndexed { index, colorNameItem ->
                                    if (!(view as TextArtView).isGradientEnabled && (view as TextArtView).colorName == colorNameItem.colorCode) {
                                        AppConstants.colorNameItems[index].isSelected = true
                                        this.owner.stickerAdapter!!.notifyItemChanged(index)
                                        this.owner.binding.recyclerViewColors.scrollToPosition(index)
                                        val tabLayout4 = this.owner.binding.tabLayout
                                        tabLayout4.selectTab(tabLayout4.getTabAt(3), true)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }
}
