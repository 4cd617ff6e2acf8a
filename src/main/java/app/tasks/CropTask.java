/*
 * Adapts an RxJava Action so that running it publishes the source of a manual crop request to a
 * file view model's live data. The untyped target and argument are cast only when run.
 */
package app.tasks;

import com.talrivo.croppy.main.CropRequest;

import app.viewmodel.FileViewModel;

import io.reactivex.functions.Action;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * run pushes a manual crop source into the view model.
 */
public final class CropTask implements Action {
    public final Object target;
    public final Object argument;

    public CropTask(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        FileViewModel viewModel = (FileViewModel) this.target;
        CropRequest cropRequest = (CropRequest) this.argument;
        // The request must be a CropRequest.Manual, or the cast throws ClassCastException.
        // setValue is LiveData's setter for the main thread.
        viewModel.fileLiveData.setValue(((CropRequest.Manual) cropRequest).source);
    }
}
