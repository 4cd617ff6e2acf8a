/*
 * Guarded section that stores, for one send context, when the next upload may be tried: the
 * uploader's clock reading plus a fixed delay. For example, now 1000 and delay 500 store 1500. It
 * returns null because callers need no result.
 */
package app.tasks;

import guard.CriticalSectionGuard;
import transport.SendContext;

public final class DelayedRetryTask implements CriticalSectionGuard.Section {

    public final EventUploader owner;
    public final SendContext request;
    public final long delay;

    public DelayedRetryTask(EventUploader owner, SendContext request, long delay) {
        this.owner = owner;
        this.request = request;
        this.delay = delay;
    }

    @Override
    public final Object execute() {
        EventUploader owner = this.owner;
        SendContext request = this.request;
        long delay = this.delay;
        owner.eventStore.recordNextCallTime(owner.clock.now() + delay, request);
        return null;
    }
}
