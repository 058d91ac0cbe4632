/*
 * Drives each part once and prints what it returns, as a walk-through rather than a check: it
 * installs three apps, the keystore and the font provider, starts MainActivity and calls every
 * channel method. It then delivers pushes in the foreground and the background, runs the messaging
 * service, event scheduling and font load tasks, resolves a sender id and builds a token entry. It
 * asserts nothing, so a change shows only as different output or a thrown exception.
 */
package org.adepe.adepe;

import android.content.Intent;

import androidx.lifecycle.RemoteMessageLiveData;

import bridge.channel.Task;

import com.google.firebase.messaging.FirebaseMessagingService;

import events.EventContext;
import events.EventRecord;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.Map;

import messaging.token.SenderIdResolver;
import messaging.token.TokenBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import platform.AppInstance;
import platform.AppOptions;

import remote.RemoteBackend;

import scheduling.DefaultScheduler;

import tasks.TaskSource;

/**
 * The start: plays the host's part, sends each channel method and runs each other part once.
 */
@RunWith(RobolectricTestRunner.class)
public final class Example {

    @Test
    public void run() throws Exception {
        Device.installApp("org.example.zebre", "z\u00e8bre");
        Device.installApp("org.example.alpha", "Alpha");
        Device.installApp("org.example.notes", "notes");
        Device.installKeyStore();
        Device.installFontProvider();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        print(activity, "apps", "getLaunchableApps", null);
        print(activity, "apps", "launchApp", "org.example.alpha");
        print(activity, "apps", "launchApp", "org.example.missing");
        print(activity, "apps", "setDisguise", "calculator");
        print(activity, "identity", "getIdentity", null);
        print(activity, "identity", "sign", Map.of("payload", "bonjour"));
        print(activity, "security", "setScreenshotProtection", true);

        // No importance is set yet, which the tests treat as foreground; setImportance(400) below
        // moves the second push to the background path.
        System.out.println("push in foreground: finished " + Device.deliver("gcm.notification.title", "Bonjour")
                + ", live value " + RemoteMessageLiveData.instance.value.notification());
        Device.setImportance(400);
        System.out.println("push in background: finished " + Device.deliver("google.priority", "high")
                + ", queued " + FlutterFirebaseMessagingBackgroundService.QUEUE);

        FirebaseMessagingService service = new FirebaseMessagingService();
        TaskSource source = new TaskSource();
        // TaskSource is marked complete once the service has handled the intent.
        new Task(service, new Intent("com.google.firebase.MESSAGING_EVENT"), source, 2).run();
        System.out.println("messaging service: handled " + service.handled + ", complete " + source.complete);

        DefaultScheduler scheduler = new DefaultScheduler();
        scheduler.backends.put("remote", new RemoteBackend());
        // The context names "remote", registered just above, so the event is stored with
        // RemoteBackend's metadata added.
        new Task(scheduler, new EventContext("remote"), null, new EventRecord("hello", Map.of())).run();
        System.out.println("event scheduling: stored " + ((EventRecord) scheduler.store.get(0).second).metadata);

        System.out.println("emoji font: " + Device.loadFont());
        // With no sender id given, the resolver takes it from the application id, which PartsTest
        // shows gives "123" here.
        AppInstance app = new AppInstance(activity, new AppOptions("1:123:android:abc", null));
        System.out.println("sender id: " + new SenderIdResolver(app).senderId);
        TokenBuilder builder = new TokenBuilder();
        builder.registrationStatus = 2;
        // Flags 3 is the complete case in PartsTest, so build returns an entry rather than null.
        builder.flags = 3;
        System.out.println("token entry: status " + builder.build().registrationStatus);
    }

    private static void print(MainActivity activity, String channel, String method, Object arguments) {
        System.out.println(channel + " " + method + ": " + Recorder.send(activity, channel, method, arguments));
    }
}
