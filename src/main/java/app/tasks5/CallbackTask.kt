/*
 * Runnable that passes a String payload to selectCategory on the HomeFragment at index MODE_1 of
 * the bottom pager adapter, but only when MainActivity's current tab is MODE_1.
 */
package app.tasks5

import app.asset.AppConstants
import app.base.HomeFragment
import com.talrivo.activities.MainActivity

class CallbackTask(taskId: Int, taskReceiver: Any, taskPayload: Any) : Runnable {

    val callbackTaskId: Int = taskId
    val callbackTaskReceiver: Any = taskReceiver
    val callbackTaskPayload: Any = taskPayload

    override fun run() {
        // There is only an else branch, so callbackTaskId never changes the behavior; the receiver
        // and payload casts throw if their types differ.
        when (callbackTaskId) {
            else -> {
                val mainActivity = callbackTaskReceiver as MainActivity
                val updatedValidator = callbackTaskPayload as String
                if (mainActivity.currentTabPosition == AppConstants.MODE_1) {
                    ((mainActivity.getBottomPagerAdapter()
                        .fragments.get(AppConstants.MODE_1) as HomeFragment)).selectCategory(
                        updatedValidator

                    )
                }
            }
        }
    }
}
