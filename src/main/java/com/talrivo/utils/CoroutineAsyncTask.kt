package com.talrivo.utils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class CoroutineAsyncTask<Params, Progress, Result> : AsyncTaskCallbacks<Params, Progress, Result>() {

    /** Called from doInBackground: hands the values to onProgressUpdate on the main thread. */
    fun publishProgress(vararg values: Progress) {
        GlobalScope.launch(Dispatchers.Main) {
            onProgressUpdate(*values)
        }
    }

    /**
     * onPreExecute runs synchronously on the caller's thread before the background coroutine is
     * launched.
     */
    fun execute(vararg params: Params) {
        onPreExecute()

        // Launched in GlobalScope, so the work is not cancelled with any caller's lifecycle.
        GlobalScope.launch(Dispatchers.Default) {
            val result = doInBackground(*params)
            // Deliver the result on the main thread
            withContext(Dispatchers.Main) {
                onPostExecute(result)
            }
        }
    }
}
