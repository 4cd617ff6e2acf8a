/*
 * Registers an activity-result launcher while the helper is constructed, using the helper itself
 * wrapped in a MultiCallback as the result callback. The callback field starts null and can be
 * assigned later.
 */
package app.editing.listeners

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.listeners.MultiCallback
import app.resultcontract.StartActivityForResultContract

/**
 * Registers a result launcher with the given caller and contract.
 */
class ActivityResultHelper<Input, Result>(
    caller: androidx.activity.result.ActivityResultCaller,
    contract: StartActivityForResultContract?
) {
    var callback: ResultCallback<Result>? = null
    /**
     * contract is force-unwrapped, so a null contract throws during construction.
     */
    val launcher = caller.registerForActivityResult(
        contract!!,
        MultiCallback(
            this
        ) as ActivityResultCallback<ActivityResult>
    )

    fun interface ResultCallback<O> {
        fun onResult(result: O)
    }
}
