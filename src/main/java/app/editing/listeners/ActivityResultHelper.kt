package app.editing.listeners

import app.listeners.MultiCallback
import app.resultcontract.StartActivityForResultContract

/**
 * Registers a result launcher with the given caller and contract.
 */
class ActivityResultHelper<Input, Result>(
    caller: androidx.activity.result.b_2,
    contract: StartActivityForResultContract?
) {
    var callback: ResultCallback<Result>? = null
    /**
     * Registration happens once, while the helper is constructed, with this helper wrapped in a
     * MultiCallback.
     */
    val launcher = caller.d(
        MultiCallback(
            this
        ), contract
    )

    fun interface ResultCallback<O> {
        fun onResult(result: O)
    }
}
