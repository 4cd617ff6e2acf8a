package com.google.android.gms.internal.ads

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import api.Resource

/**
 * The ViewModels' failure helper, kept under the name the shrinker gave it.
 */
object kt {

    /** Publishes Resource.Failure(status, code, message) to the live data. */
    @JvmStatic
    fun <T> c(status: Int, code: Int?, message: String?, liveData: MutableLiveData<Resource<T>>) {
        val failure: Resource<T> = Resource.Failure(status, code, message)
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = failure else liveData.postValue(failure)
    }
}
