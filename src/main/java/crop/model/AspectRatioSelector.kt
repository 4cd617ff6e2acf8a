package crop.model

import android.view.View
import android.widget.AdapterView
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R
import com.talrivo.croppy.ui.ImageCropFragment

/**
 * A tap on an aspect ratio item selects it alone, centres it in the list and puts its ratio in the
 * crop state; item positions follow ImageCropFragment.toAspectRatio.
 */
class AspectRatioSelector(private val fragment: ImageCropFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        fragment.aspectRatioItems.forEachIndexed { index, item -> item.isSelected = index == position }
        fragment.ratioAdapter?.notifyDataSetChanged()
        (fragment.findCachedView(R.id.aspect_ratio_rcv) as RecyclerView).smoothScrollToPosition(position)
        val state = fragment.viewModel.cropState.value ?: return
        fragment.viewModel.cropState.value = state.copy(aspectRatio = ImageCropFragment.toAspectRatio(position))
    }
}
