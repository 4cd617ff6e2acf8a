/*
 * Runnable for one scheduled upload attempt. It refreshes the event store under the guard, then
 * uploads if the device has a connected network and otherwise reschedules through RetryCallback. A
 * SynchronizationException from the guard reschedules directly, and onDone runs in every case.
 */
package app.tasks;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.tasks4.RefreshAdapter;

import com.google.android.datatransport.runtime.synchronization.SynchronizationException;

import guard.CriticalSectionGuard;
import store.EventQueueStore;
import transport.SendContext;
import transport.SendContextValue;

public final class SyncRetryTask implements Runnable {

    public final EventUploader owner;
    public final SendContext request;
    public final int attempt;
    public final Runnable onDone;

    public SyncRetryTask(EventUploader owner, SendContextValue request, int attempt, Runnable onDone) {
        this.owner = owner;
        this.request = request;
        this.attempt = attempt;
        this.onDone = onDone;
    }

    @Override
    public final void run() {
        EventUploader owner = this.owner;
        SendContext request = this.request;
        int attempt = this.attempt;
        Runnable onDone = this.onDone;
        owner.getClass();
        try {
            CriticalSectionGuard repo = owner.guard;
            EventQueueStore client = owner.eventStore;
            client.getClass();
            // The refresh runs inside the guard, before connectivity is checked.
            repo.runGuarded(new RefreshAdapter(client));
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) owner.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Missing active network info counts as offline.
            boolean hasActiveNetwork = networkInfo != null && networkInfo.isConnected();
            if (hasActiveNetwork) {
                owner.upload(request, attempt);
            } else {
                // When offline, the reschedule with attempt + 1 runs inside the guard.
                owner.guard.runGuarded(new RetryCallback(owner, request, attempt));
            }
        } catch (SynchronizationException e) {
            owner.scheduler.schedule(request, attempt + 1);
        } finally {
            // finally makes the completion callback run after an upload, a reschedule or any
            // exception, including exceptions other than SynchronizationException.
            onDone.run();
        }
    }
}
