/*
 * An unchecked Error that carries a message and an optional cause.
 */
package util.result;

public final class FatalError extends Error {

    public FatalError(String message) {
        super(message);
    }

    public FatalError(String message, Throwable cause) {
        super(message, cause);
    }
}
