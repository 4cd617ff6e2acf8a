/*
 * Guarded section that hands a send context back to the upload scheduler with the attempt count
 * raised by one, so attempt 2 is rescheduled as attempt 3. It returns null because callers need no
 * result.
 */
package app.tasks;

import guard.CriticalSectionGuard;
import transport.SendContext;

public final class RetryCallback implements CriticalSectionGuard.Section {

    public final EventUploader owner;
    public final SendContext request;
    public final int attempt;

    public RetryCallback(EventUploader owner, SendContext request, int attempt) {
        this.owner = owner;
        this.request = request;
        this.attempt = attempt;
    }

    @Override
    public final Object execute() {
        EventUploader owner = this.owner;
        SendContext request = this.request;
        int attempt = this.attempt;
        owner.scheduler.schedule(request, attempt + 1);
        return null;
    }
}
