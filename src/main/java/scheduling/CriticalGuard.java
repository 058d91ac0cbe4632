package scheduling;

/**
 * Runs jobs one at a time under its lock.
 */
public final class CriticalGuard {

    public final void runCritical(Runnable job) {
        // Locks on this guard, so jobs given to the same guard never overlap.
        synchronized (this) {
            job.run();
        }
    }
}
