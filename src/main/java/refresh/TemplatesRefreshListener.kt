package refresh

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talrivo.fragments.TemplatesFragment

/** Pull to refresh on a templates page: reloads it from the first page. */
class TemplatesRefreshListener(private val fragment: TemplatesFragment) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        fragment.downloadCall?.cancel()
        fragment.retryIfConnected(true)
    }
}
