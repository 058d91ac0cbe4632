package checks;

public final class Equality {

    /**
     * Null-safe equality: two nulls are equal.
     */
    public static final boolean areEqual(Object first, Object second) {
        // A null first equals only a null second; otherwise first's equals decides.
        return first == null ? second == null : first.equals(second);
    }
}
