/*
 * Wraps a Throwable as a failed outcome. Result.exceptionOrNull recognises it and toString uses
 * it. Equality compares the wrapped exceptions through Equality.areEqual, and the hash is the
 * exception's own hash.
 */
package util.result;

import checks.Equality;

import java.io.Serializable;

public final class Failure implements Serializable {

    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Failure) {
            Throwable otherException = ((Failure) other).exception;
            if (Equality.areEqual(this.exception, otherException)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Failure(" + exception + ")";
    }
}
