package app.tasks5

import app.asset.AppConstants
import app.base.HomeFragment
import app.tasks.CompletionSource
import com.talrivo.activities.MainActivity

/**
 * Runs one action chosen by callbackTaskId. The receiver and payload must match the types that
 * branch casts to.
 */
class CallbackTask(taskId: Int, taskReceiver: Any, taskPayload: Any) : Runnable {

    val callbackTaskId: Int = taskId
    val callbackTaskReceiver: Any = taskReceiver
    val callbackTaskPayload: Any = taskPayload

    override fun run() {
        when (callbackTaskId) {
            0 -> {
                val inAppUpdateManager = callbackTaskReceiver as ResultProducer
                val completionListener = callbackTaskPayload as CompletionSource
                // An exception from produce reaches the completion source through setException
                // instead of escaping run.
                try {
                    completionListener.setResult(inAppUpdateManager.produce())
                } catch (e: Exception) {
                    completionListener.setException(e)
                }
            }

            else -> {
                val mainActivity = callbackTaskReceiver as MainActivity
                val updatedValidator = callbackTaskPayload as String
                // The category is selected only while the MODE_1 tab is current. Otherwise the
                // string is dropped.
                if (mainActivity.getCurrentTabPosition() == AppConstants.MODE_1) {
                    ((mainActivity.getBottomPagerAdapter()
                        .fragmentList.get(AppConstants.MODE_1) as HomeFragment)).selectCategory(
                        updatedValidator

                    )
                }
            }
        }
    }
}
