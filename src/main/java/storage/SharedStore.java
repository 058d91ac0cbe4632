package storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences of the given name.
 */
public final class SharedStore {

    public final SharedPreferences preferences;

    public SharedStore(Context context, String name) {
        // MODE_PRIVATE: only this app can read or write these preferences.
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
