package remote;

import android.os.Build;

import backends.Backend;

import events.EventRecord;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class RemoteBackend implements Backend {

    /**
     * Adds the device's model, SDK level and locale to a copy of the event's metadata.
     */
    @Override
    public final EventRecord decorate(EventRecord event) {
        // Copy first: the event's map may be immutable, and the input record stays unchanged.
        Map<String, String> metadata = new LinkedHashMap<>(event.metadata);
        // Existing model, sdk-version or locale entries are overwritten.
        metadata.put("model", Build.MODEL);
        metadata.put("sdk-version", String.valueOf(Build.VERSION.SDK_INT));
        metadata.put("locale", Locale.getDefault().toString());
        return new EventRecord(event.payload, metadata);
    }
}
