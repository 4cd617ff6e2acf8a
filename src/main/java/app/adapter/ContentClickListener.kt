/*
 * Handles a click on one PanelAdapter item. It drops rapid repeat clicks and checks connectivity
 * for FILTER panels only. It always forwards the click to the panel's selectionListener, then
 * marks the item selected in the panel when the item is usable and a connection counts as
 * available.
 */
package app.adapter

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import app.asset.AppConstants
import com.talrivo.MyApplication
import com.talrivo.editing.enums.PanelType
import com.talrivo.pojos.Data

class ContentClickListener(
    val panel: PanelAdapter,
    val holder: PanelAdapter.ImageHolder,
    val contentData: Data
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Ignore clicks that follow the previous one within 600 ms
        if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset < 600) {
            return
        }
        // The timestamp lives in shared AppConstants state, so the debounce spans every item using
        // this listener.
        AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
        var hasNetwork = true
        if (panel.panelType === PanelType.FILTER) {
            hasNetwork = false
            if (panel.activity != null) {
                try {
                    val conMgr = panel
                        .activity!!
                        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                    // Needs both an active network and a connected state; a null activity or any
                    // exception leaves hasNetwork false.
                    hasNetwork = conMgr.activeNetworkInfo != null
                            && conMgr.activeNetworkInfo!!.isConnected
                } catch (e: Exception) {
                    hasNetwork = false
                }
            }
        }
        // The listener hears about the click before the selection check, so it is told even about
        // items that stay unselected.
        panel.selectionListener?.onContentClick(
            holder.adapterPosition,
            contentData
        )
        // Only content that may be used is selected, and only while a connection is available
        if ((MyApplication.InstanceProvider.getInstance2().isSetupDone() || panel.panelType === PanelType.TINT
                    || panel.panelType === PanelType.COLORS || panel.panelType === PanelType.BACKGROUND || contentData.free != 0)
            && hasNetwork
        ) {
            (panel).setSelectedPosition(holder.adapterPosition)
        }
    }
}
