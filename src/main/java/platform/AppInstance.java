/*
 * Pairs a context with its options and a deleted flag that callers check through checkNotDeleted.
 */
package platform;

import android.content.Context;

public final class AppInstance {

    public final Context context;
    public final AppOptions options;
    /**
     * Volatile so a deletion on one thread is seen by checks on others.
     */
    public volatile boolean deleted;

    public AppInstance(Context context, AppOptions options) {
        this.context = context;
        this.options = options;
    }

    public final void checkNotDeleted() {
        if (deleted) {
            throw new IllegalStateException("AppInstance was deleted");
        }
    }
}
