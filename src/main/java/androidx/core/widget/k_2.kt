package androidx.core.widget

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import api.Resource

/**
 * The ViewModels' loading helper, kept under the name the shrinker gave it.
 */
object k_2 {

    /** Publishes Resource.Loading to the live data before a fetch starts. */
    @JvmStatic
    fun <T> b(liveData: MutableLiveData<Resource<T>>) {
        val loading: Resource<T> = Resource.Loading()
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = loading else liveData.postValue(loading)
    }
}
