package events;

import java.util.Map;

/**
 * An event: its payload and its metadata.
 */
public final class EventRecord {

    public final String payload;
    /**
     * Can be immutable, as with Map.of; RemoteBackend copies it before adding entries.
     */
    public final Map<String, String> metadata;

    public EventRecord(String payload, Map<String, String> metadata) {
        this.payload = payload;
        this.metadata = metadata;
    }
}
