package events;

/**
 * An unregistered backendName makes scheduling log a warning and store nothing.
 */
public final class EventContext {

    // The name of the backend that this context's events go to
    public final String backendName;

    public EventContext(String backendName) {
        this.backendName = backendName;
    }
}
