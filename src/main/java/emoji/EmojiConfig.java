package emoji;

import android.content.Context;

/**
 * The emoji font loading's configuration.
 */
public final class EmojiConfig {

    /**
     * Holds only the context; no provider or executor is chosen here.
     */
    public final Context context;

    public EmojiConfig(Context context) {
        this.context = context;
    }
}
