/*
 * A Dialog that routes back presses through its own OnBackPressedDispatcher and feeds lifecycle
 * events to a lazily created q_2. onCreate sends ON_CREATE, onStart sends ON_RESUME, and onStop
 * sends ON_DESTROY. onStop then drops the q_2 instance, so any later access builds a fresh one.
 */
package androidx.activity

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.p
import androidx.lifecycle.q_2

open class i_2(
    themeResId: Int,
    context: Context
) : Dialog(context, themeResId), p, k_2 {

    @JvmField
    var h_2: q_2? = null

    /**
     * The fallback runnable is h(0, this), whose case 0 calls onBackPressed on this dialog.
     */
    @JvmField
    val t: OnBackPressedDispatcher = OnBackPressedDispatcher(h(0, this))

    final override fun D(): q_2 {
        // Creates the instance on first use and reuses it until onStop clears the field.
        return h_2 ?: q_2(this).also { h_2 = it }
    }

    final override fun b(): OnBackPressedDispatcher {
        return t
    }

    final override fun onBackPressed() {
        t.b()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (h_2 ?: q_2(this).also { h_2 = it }).f(
            Lifecycle.Event.ON_CREATE)
    }

    override fun onStart() {
        super.onStart()
        (h_2 ?: q_2(this).also { h_2 = it }).f(
            Lifecycle.Event.ON_RESUME)
    }

    override fun onStop() {
        (h_2 ?: q_2(this).also { h_2 = it }).f(
            Lifecycle.Event.ON_DESTROY)
        // Clearing the field means the next lifecycle call or D() starts over with a new instance.
        h_2 = null
        super.onStop()
    }

    private fun superOnBackPressed() {
        @Suppress("DEPRECATION")
        super.onBackPressed()
    }

    companion object {
        // Fallback used by the dispatcher when no callback handles the back press.
        @JvmStatic
        fun a(dialog: i_2) {
            // Reaches Dialog's own onBackPressed, bypassing the final override that forwards to
            // the dispatcher.
            dialog.superOnBackPressed()
        }
    }
}
