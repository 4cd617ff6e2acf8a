/*
 * Receives the result of a pending dynamic link lookup. When it holds a link, it empties the
 * launching intent, sets the shared isDeepLink ref and schedules a category selection on
 * MainActivity.
 */
package app.listeners

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.google.android.gms.internal.ads.de_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.talrivo.activities.MainActivity
import kotlin.jvm.internal.Ref

class DeepLinkListener(
    val intent: Intent,
    val isDeepLink: Ref.BooleanRef,
    val mainActivity: MainActivity
) : OnCompleteListener<PendingDynamicLinkData> {
    override fun onComplete(task: Task<PendingDynamicLinkData>) {
        if (task.isSuccessful && task.result != null) {
            val deepLink: Uri? = task.result.link
            if (deepLink != null) {
                // Extras, action, data and flags are all wiped, so later reads of this intent find
                // nothing of the link.
                intent.replaceExtras(Bundle())
                intent.setAction("")
                intent.setData(null)
                intent.setFlags(0)

                isDeepLink.element = true
                val strings2: List<*> = de_2.c(deepLink.toString())
                // Needs at least two parts with a non-empty first one. The second part is the
                // category, selected 100 ms later on this thread's looper.
                if (strings2.size > 1 && (strings2[0] as CharSequence).length > 0) {
                    val category = strings2[1] as String
                    Handler().postDelayed(CategorySelectRunnable(mainActivity, category), 100L)
                }
            }
        }
    }
}
