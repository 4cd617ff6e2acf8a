/*
 * Guarded section that returns the batch the event store loads for the given send context. The
 * read happens inside the guard's critical section, and its result is returned from execute.
 */
package app.tasks;

import guard.CriticalSectionGuard;
import transport.SendContext;

public final class SyncTask implements CriticalSectionGuard.Section {

    public final EventUploader owner;
    public final SendContext request;

    public SyncTask(EventUploader owner, SendContext request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public final Object execute() {
        EventUploader owner = this.owner;
        SendContext request = this.request;
        return owner.eventStore.loadBatch(request);
    }
}
