/*
 * Adapts the androidx ActivityResultContract for a plain Intent: createIntent returns the input
 * unchanged, and parseResult wraps the result code and Intent in an ActivityResult.
 */
package app.resultcontract

import android.content.Intent
import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

class StartActivityForResultContract :
    ActivityResultContract<Intent, ActivityResult>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
