/*
 * Runs one of four view updates chosen by kind, casting target to the type that kind needs; a
 * mismatched target throws ClassCastException. Kind 1 lays out a text layer again, and kind 2
 * refreshes the templates list and scrolls to its page. Kind 0 rebuilds a sticker's bitmap from
 * its filtered bitmap and corner radius. Any other kind sets the gallery's load mode to 2 and
 * shows its no-images message.
 */
package editor.panel

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.editing.gestures.StickerView
import app.view.text.StickerTextView as WrappingTextViewLayout
import com.google.android.gms.internal.ads.d5_2
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.fragments.TemplatesFragment
import gallery.ui.GalleryFragment
import kotlin.jvm.internal.Ref

class ViewTaskRunnable(private val kind: Int, private val target: Any?) : Runnable {

    override fun run() {
        when (this.kind) {
            1 -> (this.target as WrappingTextViewLayout).updateLayout()
            2 -> {
                val owner = this.target as TemplatesFragment
                owner.adapter!!.notifyItemRangeChanged(0, owner.templates.size)
                (owner.findCachedViewById(R.id.rvFrames) as RecyclerView).scrollToPosition(owner.pageIndex)
            }
            0 -> {
                // The ref's element is read at run time. When there is no filtered bitmap, mBitmap
                // becomes null.
                val selectedView = this.target as Ref.ObjectRef<*>
                (selectedView.element as StickerView).mBitmap = (selectedView.element as StickerView).mFilteredBitmap?.let { d5_2.t(it, (selectedView.element as StickerView).mCurrentRadius) }
                (selectedView.element as StickerView).invalidate()
            }
            else -> {
                val owner = this.target as GalleryFragment
                owner.loadMode = 2
                (owner.requireView().findViewById<View>(R.id.txtError) as AppCompatTextView).setText(MyApplication.instance.context.getString(R.string.no_images_found))
            }
        }
    }
}
