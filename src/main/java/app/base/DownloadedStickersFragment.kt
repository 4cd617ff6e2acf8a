/*
 * Shows the user's downloaded stickers in a grid once its stub layout has been inflated. Setup is
 * deferred: onStubInflated attaches a one-shot LayoutListener to the root layout, and on the first
 * layout pass that listener registers the premium-purchase receiver, loads stickers from the DAO
 * and builds the adapter. View lookups go through findCachedViewById, which keeps them in
 * viewCache until clearPendingRequests empties it at the end of onDestroyView. The
 * receiverRegistered flag pairs the registration done in LayoutListener with the single
 * unregistration in onDestroyView.
 */
package app.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.StickersActivity
import app.asset.AppConstants
import app.sticker.StickerRow
import app.ui.adapters.StickerAdapter

class DownloadedStickersFragment : LazyViewFragment() {
    /**
     * LayoutListener replaces this whole list with the DAO result, and the adapter is built on
     * that same list object.
     */
    @JvmField var stickerList = ArrayList<StickerRow>()
    var adapter: StickerAdapter? = null

    /**
     * Set by LayoutListener right after registering and cleared in onDestroyView, so each view
     * lifetime registers and unregisters the receiver exactly once.
     */
    var receiverRegistered = false


    /**
     * One instance is kept for the fragment's lifetime, so the object unregistered in
     * onDestroyView is the same one that LayoutListener registered.
     */
    val receiver = StickerReceiver()

    override fun getStubLayoutId(): Int {
        return R.layout.fragment_downloaded_stickers
    }

    /**
     * The root layout's views are only ready after a layout pass, so the rest of the setup runs
     * from LayoutListener, which removes itself after its first call.
     */
    override fun onStubInflated(view: View) {
        (findCachedViewById(R.id.allstickers_layout) as ConstraintLayout).viewTreeObserver.addOnGlobalLayoutListener(LayoutListener(this))
    }

    // Looks a view up in the fragment's layout once and keeps it for later calls
    fun findCachedViewById(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            // When the fragment has no view yet, nothing is cached and null is returned, so a
            // later call looks the id up again.
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    
    /**
     * Elevation follows the grid's vertical scroll offset in pixels, divided by 8 with integer
     * division and capped at 8. An offset of 40 gives 5, and 64 or more gives 8. Any failure, such
     * as the activity not being a StickersActivity, is only printed.
     */
    fun updateToolbarElevation() {
        try {
            if ((findCachedViewById(R.id.stickers_grid_view) as RecyclerView?) != null) {
                if ((findCachedViewById(R.id.stickers_grid_view) as RecyclerView).computeVerticalScrollOffset() > 64) {
                    ViewCompat.setElevation((activity as StickersActivity).findViewById<AppBarLayout>(R.id.appbar), 8f)
                } else {
                    ViewCompat.setElevation((activity as StickersActivity).findViewById<AppBarLayout>(R.id.appbar),
                            ((findCachedViewById(R.id.stickers_grid_view) as RecyclerView).computeVerticalScrollOffset() / 8).toFloat())
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * Emptying the cache stops views from a destroyed hierarchy from being returned for the next
     * view.
     */
    override fun clearPendingRequests() {
        viewCache.clear()
    }

    /**
     * When a premium purchase is broadcast, redraws every item so the adapter can show the changed
     * lock state; any other action is ignored.
     */
    inner class StickerReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                intent?.let {
                    when (intent.action) {
                        AppConstants.IS_PREMIUM_PURCHASED -> {
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }

        }
    }
    /**
     * Unregistering is guarded by the flag because unregistering a receiver that is not registered
     * throws. The toolbar title is set back to the "latest" string before the view goes away.
     */
    override fun onDestroyView() {
        if (receiverRegistered) {
            requireContext().unregisterReceiver(receiver)
            receiverRegistered = false
        }
        ((activity as StickersActivity).findViewById<View>(R.id.action_theme_title) as AppCompatTextView).text = MyApplication.instance.appContext!!.getString(R.string.latest)

        super.onDestroyView()
        // The cache is cleared after super.onDestroyView, so the next view's lookups start empty.
        clearPendingRequests()

    }

    companion object {
        const val INITIAL_STATE = 0
    }


}
