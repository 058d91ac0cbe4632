package reply;

/**
 * Answers one method call. The host that sends the call hands it in.
 */
public interface Reply {

    void success(Object result);

    /**
     * code is a short tag such as INVALID_ARGUMENT, message the text shown with it.
     */
    void error(String code, String message, Object details);

    void notImplemented();
}
