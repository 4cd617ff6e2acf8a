/*
 * On refresh, posts an l_2 built with 10 and the fragment to the templates RecyclerView. It then
 * runs later on the main thread rather than inside this callback.
 */
package app.base

import androidx.emoji2.text.l_2
import androidx.recyclerview.widget.RecyclerView
import app.asset.OnRefreshListener
import com.talrivo.R
import com.talrivo.fragments.TemplatesFragment

class TemplatesRefreshCallback(@JvmField val fragment: TemplatesFragment) : OnRefreshListener {

    override fun onRefresh() {
        val rv = fragment.findCachedViewById(R.id.recyclerViewTemplates) as RecyclerView
        rv.post(l_2(10, fragment))
    }
}
