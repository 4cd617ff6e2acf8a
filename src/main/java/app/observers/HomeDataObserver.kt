package app.observers

import androidx.lifecycle.Observer
import api.Resource
import com.talrivo.MyApplication
import com.talrivo.pojos.TemplateItem

/**
 * kind 1: MainActivity's observer of the home data (the paid templates); a successful answer is
 * kept for the premium screen's carousel.
 */
class HomeDataObserver(private val kind: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind == 1 && value is Resource.Success<*>) {
            val item = value.value as? TemplateItem ?: return
            if (item.status) MyApplication.instance.pendingTemplate = item
        }
    }
}
