/*
 * Opens a shared store named "com.google.android.gms.appid" and works out the sender id from the
 * app's options. The id comes from gcmSenderId when set, otherwise from applicationId.
 * checkNotDeleted runs before each read of the app's state.
 */
package messaging.token;

import android.content.Context;

import platform.AppInstance;
import platform.AppOptions;

import prefs.PrefKey;

import storage.SharedStore;

public final class SenderIdResolver {

    public static final PrefKey PREFIX_KEY = new PrefKey("|S||P|");
    public static final PrefKey ID_KEY = new PrefKey("|S|id");
    public static final String[] SENDER_TYPES = {"*", "FCM", "GCM", ""};
    public final SharedStore store;
    public final String senderId;

    public SenderIdResolver(AppInstance firebaseApp) {
        firebaseApp.checkNotDeleted();
        Context context = firebaseApp.context;
        this.store = new SharedStore(context, "com.google.android.gms.appid");
        firebaseApp.checkNotDeleted();
        AppOptions options = firebaseApp.options;
        String id = options.gcmSenderId;
        if (id == null) {
            firebaseApp.checkNotDeleted();
            id = options.applicationId;
            // Application ids of the form "1:<sender>:..." or "2:<sender>:..." carry the sender id
            if (id.startsWith("1:") || id.startsWith("2:")) {
                String[] parts = id.split(":");
                // Exactly four colon-separated parts are required. For example,
                // "1:123:android:abc" gives "123", while "1:123" or an empty middle part gives
                // null. An applicationId without a "1:" or "2:" prefix is kept whole.
                if (parts.length == 4) {
                    id = parts[1];
                    if (id.isEmpty()) {
                        id = null;
                    }
                } else {
                    id = null;
                }
            }
        }
        this.senderId = id;
    }
}
