package push;

import android.os.Bundle;
import android.os.Parcel;

/**
 * A push message over its data bundle.
 */
public final class PushMessage {

    public final Bundle data;

    public PushMessage(Bundle data) {
        this.data = data;
    }

    /**
     * The notification's title when the message carries one, else null.
     */
    public final String notification() {
        // Messages without the gcm.notification.title entry return null.
        return data.getString("gcm.notification.title");
    }

    public final void writeToParcel(Parcel parcel, int flags) {
        // Only the bundle is written and flags are ignored; readBundle gets it back.
        parcel.writeBundle(data);
    }
}
