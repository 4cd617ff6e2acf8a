/*
 * Serves two separate roles with the same untyped fields. As a LiveData observer its target is a
 * PanelFragment and its argument a Data; as a guarded section its target is an EventUploader and
 * its argument a SendContext. An instance works only in the role its constructor arguments match,
 * and the other role fails its casts.
 */
package app.tasks;

import androidx.lifecycle.Observer;

import api.Resource;
import editor.panel.PanelFragment;

import com.talrivo.pojos.Data;

import guard.CriticalSectionGuard;
import transport.SendContext;

public final class FontCategoryObserver implements CriticalSectionGuard.Section, Observer {
    public final Object target;
    public final Object argument;

    public FontCategoryObserver(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onChanged(Object value) {
        PanelFragment panelFragment = (PanelFragment) this.target;
        Data data = (Data) this.argument;
        Resource resource = (Resource) value;
        // Fonts load only for a Success with non-null data, and the Data loaded is the captured
        // argument, not the resource's payload. Failure and Loading change nothing.
        if (resource instanceof Resource.Success) {
            if (resource.data != null) {
                panelFragment.loadFonts(data);
            }
        } else if (!(resource instanceof Resource.Failure)) {
            boolean isLoading = resource instanceof Resource.Loading;
        }
    }

    @Override
    public final Object execute() {
        EventUploader uploader = (EventUploader) this.target;
        SendContext sendContext = (SendContext) this.argument;
        // Returns the event store's answer for whether this context still has pending events.
        return uploader.eventStore.hasPendingEvents(sendContext);
    }
}
