package app.listeners

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.asset.AppConstants
import app.editing.gestures.MaskImageView
import app.base.StickersFragment
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.ContentActivity
import com.talrivo.activities.MainActivity
import com.talrivo.activities.SearchActivity
import com.talrivo.editing.EditActivity
import editor.panel.PanelFragment
import of.e
import of.f_2
import java.util.ArrayDeque

/**
 * Runs one of several actions chosen by kind. target is cast to the type that kind expects, so a
 * mismatched pair throws ClassCastException when run.
 */
class DeferredAction(val kind: Int, target: Any?) : Runnable
{
    val target: Any?

    init {
        this.target = target
    }

    override fun run() {
        when (this.kind) {

            0 -> {
                val contentActivity = target as ContentActivity
                val snackBarNoInternet =
                    contentActivity.findCachedViewById(R.id.snackBarNoInternet) as ConstraintLayout
                snackBarNoInternet.visibility = View.GONE
            }

            1 -> {
                val mainActivity = target as MainActivity
                if (!mainActivity.getStoreUserData().getBoolean(AppConstants.IS_PREMIUM)) {
                    if (!MyApplication.AppAccessor.getInstance2().isPremiumUser()
                        && !MyApplication.AppAccessor.getInstance2().isAdFreeUser()) {
                    }
                }
            }

            2 -> { (target as SearchActivity).finish() }

            3 -> {
                val editActivity = target as EditActivity
                editActivity.binding.inputText.clearFocus()
                editActivity.binding.inputText.hint = editActivity.getString(2131886207)
                editActivity.binding.inputText.setText("")
                editActivity.binding.inputText.clearFocus()
                editActivity.binding.inputContainer.visibility = View.GONE
                editActivity.binding.inputOverlay.visibility = View.GONE
                val parentLayer: ViewGroup = editActivity.binding.editParentLayer
                val childCount = parentLayer.childCount
                // childCount is read once, so the loop relies on updateStickerView neither adding
                // nor removing children of this layer.
                for (i in 0 until childCount) {
                    val child = parentLayer.getChildAt(i)
                    // Only children with the text-sticker id that are also MaskImageView are
                    // refreshed.
                    if (child.id == AppConstants.STICKER_TEXT_ID && child is MaskImageView) {
                        editActivity.updateStickerView(child, true)
                    }
                }
            }

            4 -> {
                val task = target as PanelFragment.ApplyFilterTask
                (task.view as MaskImageView).translateX
                (task.view as MaskImageView).translateY
            }

            5 -> {
                val stickersFragment = target as StickersFragment
                var indexToRemove = -1
                var isLoadingCard = false
                if (stickersFragment.stickerList.size > 0) {
                    // Paging is attempted only while the list is non-empty and holds fewer items
                    // than the count the server reported (pendingCount).
                    if (stickersFragment.stickerList.size < stickersFragment.pendingCount) {
                        for (i in 0 until stickersFragment.stickerList.size) {
                            // Items whose viewType equals GRID_SPAN_COUNT are taken as the loading
                            // card. If there are several, only the last index is removed.
                            if (stickersFragment.stickerList[i].viewType == AppConstants.GRID_SPAN_COUNT) {
                                isLoadingCard = true
                                indexToRemove = i
                            }
                        }
                        if (isLoadingCard && indexToRemove != -1) {
                            stickersFragment.stickerList.removeAt(indexToRemove)
                            stickersFragment.stickerAdapter!!.notifyItemRangeRemoved(indexToRemove,1)
                        }
                        if (stickersFragment.isAutoDownloadEnabled) {
                            var isNetworkAvailable = false
                            val context = stickersFragment.requireContext()
                            // Any exception while checking connectivity leaves isNetworkAvailable
                            // false, so no page is requested.
                            try {
                                val connMgr = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                isNetworkAvailable = (connMgr.activeNetworkInfo != null
                                        && connMgr.activeNetworkInfo!!.isConnected)
                            } catch (e: java.lang.Exception) {
                            }

                            if (isNetworkAvailable) {
                                // A loading card is appended at the end, and the page (retryLimit) is
                                // advanced before the request so the next page is the one fetched.
                                stickersFragment.stickerList.add(AppConstants.defaultDataBean)
                                stickersFragment.stickerAdapter!!.notifyItemRangeInserted(
                                    stickersFragment.stickerList.size - 1,1)
                                stickersFragment.retryLimit++
                                stickersFragment.requestStickers(false)
                            }
                        }
                    }
                }
            }

            else -> {
                val pool = target as f_2
                // Evicts the longest idle connection, or sleeps until one may expire; stops when the pool is empty.
                while (true) {
                    val now = System.nanoTime()
                    var waitNanos = 0L
                    var evict = false
                    var longestIdleConnection: e? = null
                    synchronized(pool) {
                        var longestIdleNanos = Long.MIN_VALUE
                        var idleCount = 0
                        var inUseCount = 0
                        // Connections with pool.b(connection, now) > 0 count as in use and are
                        // never eviction candidates.
                        for (connection in pool.d as ArrayDeque<e>) {
                            if (pool.b(connection, now) > 0) {
                                inUseCount++
                                continue
                            }
                            idleCount++
                            val idleNanos = now - connection.q
                            if (idleNanos > longestIdleNanos) {
                                longestIdleConnection = connection
                                longestIdleNanos = idleNanos
                            }
                        }
                        waitNanos = pool.b
                        // Evicts when the longest idle time reaches pool.b or the idle count
                        // exceeds pool.a. Otherwise it waits for the rest of that time: with
                        // pool.b = 300 s and 120 s idle, it waits 180 s.
                        if (longestIdleNanos < waitNanos && idleCount <= pool.a) {
                            if (idleCount > 0) {
                                waitNanos -= longestIdleNanos
                            } else if (inUseCount == 0) {
                                pool.f = false
                                waitNanos = -1L
                            }
                        } else {
                            // Removal happens under the lock, but mf.e.e runs outside it so the
                            // pool is not held during that call.
                            pool.d.remove(longestIdleConnection)
                            evict = true
                        }
                    }
                    if (evict) {
                        mf.e.e(longestIdleConnection!!.e_3)
                        // After an eviction the loop rescans at once instead of waiting.
                        waitNanos = 0L
                    }
                    if (waitNanos == -1L) {
                        return
                    }
                    if (waitNanos > 0L) {
                        // Object.wait takes millis plus nanos: 1_500_000 ns gives 1 ms and 500000
                        // ns.
                        val waitMillis = waitNanos / 1000000L
                        val remainingNanos = waitNanos - 1000000L * waitMillis
                        // wait must hold the pool's monitor. An interrupt is ignored and the loop
                        // recomputes.
                        synchronized(pool) {
                            try {
                                (pool as java.lang.Object).wait(waitMillis, remainingNanos.toInt())
                            } catch (ignored: InterruptedException) {
                            }
                        }
                    }
                }
            }
        }
    }
}
