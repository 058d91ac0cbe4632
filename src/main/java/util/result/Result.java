/*
 * Holds an outcome that is either a plain success value or a Failure. toString prints Success(...)
 * or the Failure's own text. Equality and hash follow the held value, and a null value hashes to
 * 0.
 */
package util.result;

import checks.Equality;

import java.io.Serializable;

public final class Result implements Serializable {

    public final Object value;

    public Result(Object value) {
        this.value = value;
    }

    /**
     * Takes a raw held value rather than a Result. It returns the Throwable only for a Failure and
     * null for anything else.
     */
    public static final Throwable exceptionOrNull(Object object) {
        if (object instanceof Failure) {
            return ((Failure) object).exception;
        }
        return null;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof Result) {
            Object otherValue = ((Result) other).value;
            if (Equality.areEqual(this.value, otherValue)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        Object value = this.value;
        if (value == null) {
            return 0;
        }
        return value.hashCode();
    }

    @Override
    public final String toString() {
        Object value = this.value;
        if (value instanceof Failure) {
            return ((Failure) value).toString();
        }
        return "Success(" + value + ")";
    }
}
