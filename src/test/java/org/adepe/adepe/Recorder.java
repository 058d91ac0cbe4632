/*
 * Test helper that hands one method call to a channel handler of MainActivity and captures
 * whichever of the three Reply callbacks the handler invokes, so a test can inspect the outcome
 * after send returns.
 */
package org.adepe.adepe;

import calls.MethodInvocation;

import reply.Reply;

/**
 * A Reply that keeps what the handler answered.
 */
public final class Recorder implements Reply {

    /**
     * Sends method to the handler registered under "org.adepe.adepe/" + channel and records its answer.
     */
    public static Recorder send(MainActivity activity, String channel, String method, Object arguments) {
        Recorder reply = new Recorder();
        activity.channels.get("org.adepe.adepe/" + channel).onInvocation(new MethodInvocation(method, arguments), reply);
        return reply;
    }

    /**
     * Set by every callback; it is still false when send returns if the handler did not answer
     * during onInvocation.
     */
    public boolean answered;
    public Object value;
    public String code;
    public String message;
    public boolean notImplemented;

    @Override
    public void success(Object result) {
        answered = true;
        value = result;
    }

    @Override
    public void error(String code, String message, Object details) {
        // details is dropped; only code and message are kept.
        answered = true;
        this.code = code;
        this.message = message;
    }

    @Override
    public void notImplemented() {
        answered = true;
        notImplemented = true;
    }

    @Override
    public String toString() {
        // notImplemented is checked first; an error whose code is null falls through to the
        // success form.
        return notImplemented ? "notImplemented" : code != null ? "error " + code + " " + message : "success " + value;
    }
}
