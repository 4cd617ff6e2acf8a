/*
 * Guarded section run after an upload fails. It first records the failure for the given events in
 * the uploader's event store. It then stores the next allowed call time as clock now plus delay.
 */
package app.tasks;

import guard.CriticalSectionGuard;
import transport.SendContext;

public final class DelayedSyncTask implements CriticalSectionGuard.Section {

    public final EventUploader owner;
    public final Iterable items;
    public final SendContext request;
    public final long delay;

    public DelayedSyncTask(EventUploader owner, Iterable items, SendContext request, long delay) {
        this.owner = owner;
        this.items = items;
        this.request = request;
        this.delay = delay;
    }

    @Override
    public final Object execute() {
        EventUploader owner = this.owner;
        Iterable items = this.items;
        SendContext request = this.request;
        long delay = this.delay;
        // The failure is written before the backoff time, and both writes happen within this one
        // execute call.
        owner.eventStore.recordFailure(items);
        owner.eventStore.recordNextCallTime(owner.clock.now() + delay, request);
        return null;
    }
}
