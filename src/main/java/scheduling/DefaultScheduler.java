/*
 * Keeps the registered backends by name and the list of scheduled context-event pairs, plus a
 * guard that runs jobs one at a time.
 */
package scheduling;

import backends.Backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import util.result.Pair;

public final class DefaultScheduler {

    /**
     * Named after the class, so tests can attach a handler to catch its warnings.
     */
    public static final Logger LOGGER = Logger.getLogger(DefaultScheduler.class.getName());
    // Registered transport backends by name
    public final Map<String, Backend> backends = new HashMap<>();
    public final CriticalGuard guard = new CriticalGuard();
    // Scheduled (EventContext, EventRecord) pairs, in order
    public final List<Pair> store = new ArrayList<>();
}
