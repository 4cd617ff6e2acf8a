package app.tasks;

import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped;
import com.talrivo.croppy.main.CropRequest;

import app.viewmodel.FileViewModel;

import callbacks.Action;
import guard.CriticalSectionGuard;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * execute records dropped events per key, and run pushes a manual crop source into the view model.
 */
public final class CropTask implements CriticalSectionGuard.Section, Action {
    public final Object target;
    public final Object argument;

    public CropTask(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object execute() {
        EventUploader uploader = (EventUploader) this.target;
        Map counts = (Map) this.argument;
        Objects.requireNonNull(uploader);
        // Each entry maps a name to a count, and every count is recorded with the invalid-payload
        // reason. An empty map records nothing.
        for (Map.Entry entry : (Set<Map.Entry>) counts.entrySet()) {
            uploader.metricsStore.recordDroppedEvents(((Integer) entry.getValue()).intValue(), LogEventDropped.Reason.INVALID_PAYLOD, (String) entry.getKey());
        }
        return null;
    }

    @Override
    public final void run() {
        FileViewModel viewModel = (FileViewModel) this.target;
        CropRequest cropRequest = (CropRequest) this.argument;
        // The cast to CropRequest.Manual means any other request type throws ClassCastException.
        viewModel.fileLiveData.j(((CropRequest.Manual) cropRequest).source);
    }
}
