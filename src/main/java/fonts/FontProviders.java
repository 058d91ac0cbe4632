package fonts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import emoji.ConfigHolder;
import emoji.FontRequestLoader;

public final class FontProviders {

    /**
     * A holder for the first content provider that answers the emoji font action, or null when the
     * device has none.
     */
    public static final ConfigHolder create(Context context) {
        Intent intent = new Intent("androidx.content.action.LOAD_EMOJI_FONT");
        // Flag 0 adds no match filters; the package manager's order decides, and the first
        // provider with an authority wins.
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(intent, 0)) {
            ProviderInfo provider = info.providerInfo;
            // Entries without provider info or an authority are skipped, not fatal.
            if (provider != null && provider.authority != null) {
                return new ConfigHolder(new FontRequestLoader(context, provider.authority));
            }
        }
        return null;
    }
}
