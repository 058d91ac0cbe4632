/*
 * Immutable two-slot holder with value equality. AppChannelHandler builds its name-value entries
 * with it before passing them to Maps.mapOf.
 */
package util.result;

import checks.Equality;

import java.io.Serializable;

public final class Pair implements Serializable {

    public final Object first;
    public final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair obj = (Pair) other;
        // Both slots must match through Equality.areEqual; the identity check above short-circuits
        // comparing an instance with itself.
        if (!Equality.areEqual(this.first, obj.first)) {
            return false;
        }
        if (!Equality.areEqual(this.second, obj.second)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        // The hash is 31 * hash(first) + hash(second), with null counted as 0. For example, two
        // null slots hash to 0.
        int i = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return i + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + first + ", " + second + ")";
    }
}
