package backends;

import events.EventRecord;

/**
 * A transport backend.
 */
public interface Backend {

    // Returns the event with the backend's metadata added
    EventRecord decorate(EventRecord event);
}
