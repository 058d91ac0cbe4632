package prefs;

/**
 * A preference key by its name.
 */
public final class PrefKey {

    /**
     * Only the name identifies the key; no type or default is kept.
     */
    public final String name;

    public PrefKey(String name) {
        this.name = name;
    }
}
