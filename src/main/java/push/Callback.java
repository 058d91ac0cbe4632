package push;

/**
 * Handed to the event scheduling task, which does not call it.
 */
public interface Callback {
}
