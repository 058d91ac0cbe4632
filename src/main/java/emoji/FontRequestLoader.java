package emoji;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.util.concurrent.Executor;

/**
 * Loads the font file that the provider under authority serves, on executor.
 */
public final class FontRequestLoader {

    public final Object lock = new Object();
    public Executor executor;
    public final Context context;
    public final String authority;

    public FontRequestLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    public final void load(LoaderCallback callback) {
        Executor executor;
        // If no executor was set, execute below throws NullPointerException and the callback is
        // never told.
        synchronized (lock) {
            executor = this.executor;
        }
        executor.execute(() -> {
            byte[] bytes;
            try (InputStream stream = context.getContentResolver()
                    .openInputStream(Uri.parse("content://" + authority + "/font"))) {
                bytes = stream.readAllBytes();
            } catch (Throwable throwable) {
                callback.onFailed(throwable);
                return;
            }
            // onLoaded runs outside the try, so an exception from it does not reach onFailed.
            callback.onLoaded(bytes);
        });
    }
}
