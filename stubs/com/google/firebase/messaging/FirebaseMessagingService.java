// Stand-in for the messaging library's service, which no registry serves: handleIntent handles a
// message intent by keeping it, in order.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessagingService extends Service {

    public final List<Intent> handled = new ArrayList<>();

    /**
     * Only records the intent; onMessageReceived is never called, unlike the library.
     */
    public void handleIntent(Intent intent) {
        handled.add(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
