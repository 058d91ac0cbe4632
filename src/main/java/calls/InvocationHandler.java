package calls;

import reply.Reply;

/**
 * Handles the method calls sent over one named channel.
 */
public interface InvocationHandler {

    /**
     * result is how the handler answers methodCall, through one of Reply's three outcomes.
     */
    void onInvocation(MethodInvocation methodCall, Reply result);
}
