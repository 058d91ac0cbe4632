package util.result;

/**
 * The one marker of a lazy value not yet produced.
 */
public final class Uninitialized {

    /**
     * Checked by identity, so a produced null stays distinguishable from not yet produced.
     */
    public static final Uninitialized VALUE = new Uninitialized();
}
