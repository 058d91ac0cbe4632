/*
 * A single fixed version value: the numeric code 131860 with the text "2.3.20". Ordering, equality
 * and hash all use the code alone.
 */
package util.result;

public final class Version implements Comparable {

    public static final Version INSTANCE = new Version();
    public final int code;

    public Version() {
        code = 131860;
    }

    @Override
    public final int compareTo(Object object) {
        Version other = (Version) object;
        // Subtraction gives the ordering sign. Every instance sets the same code, so any two
        // Versions compare as 0 and are equal.
        return code - other.code;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        Version other;
        if (object instanceof Version) {
            other = (Version) object;
        } else {
            other = null;
        }
        if (other == null) {
            return false;
        }
        return code == other.code;
    }

    @Override
    public final int hashCode() {
        return code;
    }

    @Override
    public final String toString() {
        return "2.3.20";
    }
}
