// Stand-in for the messaging library's background service, which no registry serves: it queues
// each intent with its priority, in order, for background processing.
package io.flutter.plugins.firebase.messaging;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import util.result.Pair;

public final class FlutterFirebaseMessagingBackgroundService {

    // (intent, highPriority) pairs
    public static final List<Pair> QUEUE = new ArrayList<>();

    /**
     * Only stored; nothing here runs the work.
     */
    public static final synchronized void enqueueMessageProcessing(Context context, Intent intent,
            boolean highPriority) {
        QUEUE.add(new Pair(intent, highPriority));
    }
}
