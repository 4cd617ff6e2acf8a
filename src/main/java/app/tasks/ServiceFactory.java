/*
 * Builds an EventUploader from injected providers. The constructor keeps seven providers given by
 * the caller and fixes the two clock providers to the EventTimeFactory and UptimeFactory
 * singletons. get() reads every provider and passes the values to the EventUploader constructor in
 * a fixed order.
 */
package app.tasks;

import android.content.Context;

import backend.BackendLookup;
import clock.EventTimeFactory;
import clock.TimeSource;
import clock.UptimeFactory;
import guard.CriticalSectionGuard;
import inject.ValueFactory;
import provider.ValueProvider;
import scheduling.SchedulerFactory;
import store.EventQueueStore;
import store.HealthMetricsStore;

import java.util.concurrent.Executor;

public final class ServiceFactory implements ValueFactory {
    public final ValueProvider<Context> contextProvider;
    public final ValueProvider<HealthMetricsStore> limitProvider;
    public final ValueProvider<CriticalSectionGuard> repoProvider;
    public final ValueProvider<BackendLookup> settingsProvider;
    public final ValueProvider<UploadScheduler> configProvider;
    public final ValueProvider<Executor> executorProvider;
    public final ValueProvider<EventQueueStore> clientProvider;
    public final ValueProvider<TimeSource> storeProvider;
    public final ValueProvider<TimeSource> cacheProvider;

    /**
     * The parameter order differs from the argument order in get(), so a new dependency has to be
     * matched by name in both places. The scheduler provider is typed as SchedulerFactory here but
     * stored as a ValueProvider of UploadScheduler.
     */
    public ServiceFactory(ValueProvider contextProvider,
                          ValueProvider settingsProvider,
                          ValueProvider clientProvider,
                          SchedulerFactory configProvider,
                          ValueProvider executorProvider,
                          ValueProvider repoProvider,
                          ValueProvider limitProvider) {
        EventTimeFactory eventTimeFactory = EventTimeFactory.Holder.INSTANCE;
        UptimeFactory uptimeFactory = UptimeFactory.Holder.INSTANCE;
        this.contextProvider = contextProvider;
        this.settingsProvider = settingsProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
        this.executorProvider = executorProvider;
        this.repoProvider = repoProvider;
        // storeProvider supplies the event-time clock and cacheProvider the uptime clock, and
        // callers cannot replace either one.
        this.storeProvider = eventTimeFactory;
        this.cacheProvider = uptimeFactory;
        this.limitProvider = limitProvider;
    }

    @Override
    public final Object get() {
        // Every provider is read on each call and a new EventUploader is built every time, so any
        // sharing between uploaders depends on what each provider returns.
        Context context = this.contextProvider.get();
        BackendLookup backendLookup = this.settingsProvider.get();
        EventQueueStore eventStore = this.clientProvider.get();
        UploadScheduler scheduler = this.configProvider.get();
        Executor executor = this.executorProvider.get();
        CriticalSectionGuard sectionGuard = this.repoProvider.get();
        TimeSource eventClock = this.storeProvider.get();
        TimeSource uptimeClock = this.cacheProvider.get();
        HealthMetricsStore metricsStore = this.limitProvider.get();
        // The argument order is context, backend lookup, event store, scheduler, executor, guard,
        // event clock, uptime clock, metrics store. Swapping the two TimeSource values would still
        // compile but would exchange the clocks.
        return new EventUploader(context, backendLookup, eventStore, scheduler, executor, sectionGuard, eventClock, uptimeClock, metricsStore);
    }
}
