package app.resultcontract

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class StartActivityForResultContract :
    ActivityResultContract<Intent, ActivityResult>() {
    /**
     * The caller's intent is launched unchanged, and parseResult wraps the returned data and code
     * as they are.
     */
    override fun createIntent(context: ComponentActivity, input: Intent): Intent {
        return input
    }

    override fun parseResult(intent: Intent?, resultCode: Int): ActivityResult {
        return ActivityResult(intent, resultCode)
    }
}
