package tasks;

/**
 * Completes once with a result.
 */
public final class TaskSource {

    public volatile boolean complete;
    public volatile Object result;

    public final void setResult(Object result) {
        // result is written before complete, so a reader that sees complete also sees result.
        this.result = result;
        complete = true;
    }
}
