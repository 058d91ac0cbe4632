package jobs;

import events.EventContext;
import events.EventRecord;

import scheduling.DefaultScheduler;

import util.result.Pair;

/**
 * Kind 1, the only kind used, stores the (context, event) pair in the scheduler's store.
 */
public final class ScheduleJob implements Runnable {

    public final DefaultScheduler scheduler;
    public final EventContext context;
    public final EventRecord event;
    /**
     * kind is not read in run.
     */
    public final int kind;

    public ScheduleJob(DefaultScheduler scheduler, EventContext context, EventRecord event, int kind) {
        this.scheduler = scheduler;
        this.context = context;
        this.event = event;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Each run appends one pair, so running the same job twice stores the event twice.
        scheduler.store.add(new Pair(context, event));
    }
}
