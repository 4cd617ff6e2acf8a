/*
 * On every scroll event of the attached list, including zero-distance ones RecyclerView sends
 * after layout, the fragment recomputes its app bar elevation.
 */
package app.base

import androidx.recyclerview.widget.RecyclerView
import com.talrivo.fragments.TemplatesFragment

class TemplatesScrollListener(@JvmField val fragment: TemplatesFragment) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        fragment.updateAppBarElevation()
    }
}
