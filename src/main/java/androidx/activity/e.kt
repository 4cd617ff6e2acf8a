package androidx.activity

import android.content.Context
import android.widget.TextView

/** Sets a text view's text from a string resource of the given context. */
object e {
    @JvmStatic
    fun a(context: Context?, resId: Int, view: TextView?) {
        if (context != null && view != null) view.text = context.getString(resId)
    }
}
