package emoji;

/**
 * Holds the loader of the device's emoji font provider.
 */
public final class ConfigHolder {

    /**
     * FontProviders.create always passes a new loader here and returns null instead of a holder
     * when none exists.
     */
    public final FontRequestLoader loader;

    public ConfigHolder(FontRequestLoader loader) {
        this.loader = loader;
    }
}
