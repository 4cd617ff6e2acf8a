package com.talrivo.utils;

/**
 * The steps of a CoroutineAsyncTask, declared as android.os.AsyncTask declares them, so a task may
 * take its parameters and result as nullable or not.
 */
public abstract class AsyncTaskCallbacks<Params, Progress, Result> {

    @SuppressWarnings("unchecked")
    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    @SuppressWarnings("unchecked")
    public void onProgressUpdate(Progress... values) {
    }
}
