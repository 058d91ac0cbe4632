// Stand-in for the messaging library's live holder, which no registry serves: it keeps the message
// delivered in the foreground as its current value.
package androidx.lifecycle;

import push.PushMessage;

public final class RemoteMessageLiveData {

    public static RemoteMessageLiveData instance;
    public volatile PushMessage value;

    public final void postRemoteMessage(PushMessage message) {
        value = message;
    }
}
