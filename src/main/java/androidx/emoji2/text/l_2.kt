package androidx.emoji2.text

import com.talrivo.activities.MainActivity
import com.talrivo.fragments.TemplatesFragment

/**
 * Deferred work of the main screen: kind 2 starts observing the home view models (which also
 * fetches their data) once MainActivity is set up; kind 10 asks a templates page for its next page.
 */
class l_2(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            2 -> MainActivity.observeViewModels(target as MainActivity)
            10 -> (target as TemplatesFragment).loadNextPage()
        }
    }
}
