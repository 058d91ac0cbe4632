// Stand-in for the messaging library's live holder, which no registry serves: it keeps the message
// delivered in the foreground as its current value.
package androidx.lifecycle;

import push.PushMessage;

public final class v_2 {

    public static v_2 l;
    public volatile PushMessage value;

    public final void d(PushMessage message) {
        value = message;
    }
}
