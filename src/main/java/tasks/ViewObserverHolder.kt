package tasks

import androidx.lifecycle.Observer
import api.Resource
import com.talrivo.MyApplication
import com.talrivo.pojos.TemplateItem

/**
 * kind 5: MainActivity's observer of the home templates; a successful answer for index -1 becomes the featured
 * templates that the New page puts at its top.
 */
class ViewObserverHolder(private val kind: Int, private val target: Any) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        if (kind == 5 && value is Resource.Success<*>) {
            val item = value.value as? TemplateItem ?: return
            if (item.status && item.index == -1) MyApplication.instance.currentTemplate = item
        }
    }
}
