/*
 * ViewModel that holds a nullable File as LiveData and a CompositeDisposable, which onCleared
 * disposes when the ViewModel is cleared.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import io.reactivex.disposables.CompositeDisposable
import java.io.File

class FileViewModel(val app: Application) : AndroidViewModel(app) {
    val disposables = CompositeDisposable()
    @JvmField
    val fileLiveData = MutableLiveData<File?>()
    override fun onCleared() {
        if (!disposables.isDisposed) disposables.dispose()
    }
}
