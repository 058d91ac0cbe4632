/*
 * Tests the parts outside the channels: push delivery in the foreground and the background, the
 * messaging service task, event scheduling, emoji font loading, sender-id resolution, token entry
 * building, the synchronized lazy value, and the Result, Pair and ParcelReadException helpers.
 * Several of these keep process-wide state, such as the message bus, the background queue and
 * loggers, so tests clear or attach to them explicitly.
 */
package org.adepe.adepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import androidx.lifecycle.RemoteMessageLiveData;

import bridge.channel.Task;

import bus.MessageBus;

import com.google.firebase.messaging.FirebaseMessagingService;

import device.EmojiFontProvider;

import events.EventContext;
import events.EventRecord;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import messaging.token.SenderIdResolver;
import messaging.token.TokenBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.AppInstance;
import platform.AppOptions;

import remote.RemoteBackend;

import scheduling.DefaultScheduler;

import tasks.TaskSource;

import util.result.Failure;
import util.result.Pair;
import util.result.ParcelReadException;
import util.result.Result;
import util.result.SynchronizedLazy;

@RunWith(RobolectricTestRunner.class)
public final class PartsTest {

    @Before
    public void clearDeliveries() {
        // The bus and the background queue are static, so clearing them before each test stops one
        // test's deliveries from showing up in the next.
        MessageBus.instance().messages.clear();
        FlutterFirebaseMessagingBackgroundService.QUEUE.clear();
    }

    @Test
    public void deliversNotificationsInTheForeground() {
        assertTrue(Device.deliver("gcm.notification.title", "Bonjour"));
        // In the foreground the message goes to the bus and becomes the live value, the same
        // object in both.
        assertSame(RemoteMessageLiveData.instance.value, MessageBus.instance().messages.get(0));
        assertEquals("Bonjour", RemoteMessageLiveData.instance.value.notification());
        assertTrue(FlutterFirebaseMessagingBackgroundService.QUEUE.isEmpty());
    }

    @Test
    public void queuesDataMessagesInTheBackgroundWithTheirPriority() {
        // Importance 400 moves the app out of the foreground for the pushes below.
        Device.setImportance(400);
        assertTrue(Device.deliver("google.priority", "high", "k", "v"));
        Device.deliver();
        Device.deliver("google.original_priority", "normal", "google.priority", "high");
        // In the background nothing is posted to the bus.
        assertTrue(MessageBus.instance().messages.isEmpty());
        List<Object> priorities = new ArrayList<>();
        for (Pair queued : FlutterFirebaseMessagingBackgroundService.QUEUE) {
            priorities.add(queued.second);
        }
        // Only "google.priority" set to high counts as high: no entries gives false, and an
        // original priority of normal gives false even beside a high "google.priority".
        assertEquals(List.of(true, false, false), priorities);
        // The queued intent carries the bundle as marshalled Parcel bytes under "notification".
        byte[] bytes = ((Intent) FlutterFirebaseMessagingBackgroundService.QUEUE.get(0).first)
                .getByteArrayExtra("notification");
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // The position must go back to 0 after unmarshall before the bundle can be read.
        parcel.setDataPosition(0);
        assertEquals("v", parcel.readBundle().getString("k"));
    }

    @Test
    public void completesTheServiceTaskEvenWhenHandlingThrows() {
        FirebaseMessagingService service = new FirebaseMessagingService();
        Intent intent = new Intent("event");
        TaskSource source = new TaskSource();
        new Task(service, intent, source, 2).run();
        assertEquals(List.of(intent), service.handled);
        assertTrue(source.complete);
        FirebaseMessagingService failing = new FirebaseMessagingService() {
            @Override
            public void handleIntent(Intent intent) {
                throw new IllegalStateException();
            }
        };
        TaskSource failed = new TaskSource();
        // The exception reaches the caller, yet the source is still marked complete.
        assertThrows(IllegalStateException.class, () -> new Task(failing, intent, failed, 2).run());
        assertTrue(failed.complete);
    }

    /**
     * Collects each message logged to logger from this point on; the handler stays attached for
     * the rest of the run.
     */
    private static List<String> warnings(Logger logger) {
        List<String> messages = new ArrayList<>();
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        return messages;
    }

    @Test
    public void schedulesEventsOnlyForRegisteredBackends() {
        DefaultScheduler scheduler = new DefaultScheduler();
        scheduler.backends.put("remote", new RemoteBackend());
        new Task(scheduler, new EventContext("remote"), null, new EventRecord("one", Map.of("k", "v"))).run();
        new Task(scheduler, new EventContext("remote"), null, new EventRecord("two", Map.of())).run();
        // Warnings are captured only from here, so the two registered runs above add none.
        List<String> warnings = warnings(DefaultScheduler.LOGGER);
        new Task(scheduler, new EventContext("missing"), null, new EventRecord("three", Map.of())).run();
        // An unregistered backend logs one warning and stores nothing.
        assertEquals(List.of("Transport backend 'missing' is not registered"), warnings);
        assertEquals(2, scheduler.store.size());
        EventRecord first = (EventRecord) scheduler.store.get(0).second;
        // Expects the first event's metadata to gain Robolectric's model, SDK 35 and en_US locale
        // beside its own "k" entry.
        assertEquals(Map.of("k", "v", "model", "robolectric", "sdk-version", "35", "locale", "en_US"), first.metadata);
        // Stored pairs keep the order the tasks ran in.
        assertEquals("one two", first.payload + " " + ((EventRecord) scheduler.store.get(1).second).payload);
    }

    @Test
    public void loadsTheEmojiFontOrReportsWhyNot() throws Exception {
        // Before any provider is installed the load fails with this exception and message.
        assertEquals("java.lang.RuntimeException: EmojiCompat font provider not available on this device.", Device.loadFont());
        Device.installFontProvider();
        assertEquals(String.valueOf(EmojiFontProvider.font.length()), Device.loadFont());
        // Pointing the provider at a missing file makes the load report FileNotFoundException.
        EmojiFontProvider.font = new File("missing.ttf");
        assertTrue(Device.loadFont().startsWith("java.io.FileNotFoundException"));
    }

    private static String senderId(String applicationId, String gcmSenderId) {
        return new SenderIdResolver(new AppInstance(Device.context(), new AppOptions(applicationId, gcmSenderId))).senderId;
    }

    @Test
    public void resolvesTheSenderId() {
        // An explicit sender id wins over the application id.
        assertEquals("4242", senderId("1:123:android:abc", "4242"));
        // Otherwise the second colon-separated field is used: "1:123:android:abc" gives "123".
        assertEquals("123", senderId("1:123:android:abc", null));
        // Too few fields or an empty second field gives null; an id with no colon is returned
        // whole.
        assertNull(senderId("1:123:android", null));
        assertNull(senderId("1::android:abc", null));
        assertEquals("app-x", senderId("app-x", null));
        AppInstance deleted = new AppInstance(Device.context(), new AppOptions("app-x", null));
        deleted.deleted = true;
        // A deleted instance makes the resolver's constructor throw.
        assertThrows(IllegalStateException.class, () -> new SenderIdResolver(deleted));
    }

    @Test
    public void buildsTheTokenEntryOnlyWhenComplete() {
        TokenBuilder builder = new TokenBuilder();
        builder.firebaseInstallationId = "fid";
        builder.registrationStatus = 3;
        builder.expiresInSecs = 60;
        builder.flags = 3;
        assertEquals("fid 3 60", builder.build().firebaseInstallationId + " " + builder.build().registrationStatus
                + " " + builder.build().expiresInSecs);
        builder.flags = 1;
        builder.registrationStatus = 0;
        List<String> warnings = warnings(Logger.getLogger("validation.Requirements"));
        // With flags 1 build returns null and logs both missing properties as one warning.
        assertNull(builder.build());
        assertEquals(List.of("Missing required properties: registrationStatus tokenCreationEpochInSecs"), warnings);
    }

    @Test
    public void lazyValueIsProducedOnceAcrossThreads() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        SynchronizedLazy lazy = new SynchronizedLazy(() -> calls.incrementAndGet());
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        Thread thread = new Thread(lazy::getValue);
        thread.start();
        lazy.getValue();
        thread.join();
        // Two threads call getValue, yet the producer runs only once and the value is 1.
        assertEquals("1 1", lazy + " " + calls.get());
    }

    @Test
    public void resultValuesCompareAndPrintAsDocumented() {
        RuntimeException error = new RuntimeException("x");
        assertSame(error, Result.exceptionOrNull(new Failure(error)));
        assertNull(Result.exceptionOrNull("ok"));
        // Two Results over failures of the same exception compare equal.
        assertEquals(new Result(new Failure(error)), new Result(new Failure(error)));
        // A Result prints as Failure(...) around its exception, and as Success(null) when it holds
        // null.
        assertEquals("Failure(java.lang.RuntimeException: x) Success(null)",
                new Result(new Failure(error)) + " " + new Result(null));
        assertEquals(new Pair("a", null), new Pair("a", null));
        // Pairs print as "(first, second)", and Pair(2, 5) hashes to 67, which is 2 × 31 + 5.
        assertEquals("(a, null) 67", new Pair("a", null) + " " + new Pair(2, 5).hashCode());
        Parcel parcel = Parcel.obtain();
        parcel.writeLong(1);
        parcel.writeLong(2);
        parcel.setDataPosition(4);
        // Two longs make 16 bytes; with the position set to 4 the message reads "Bad: pos=4
        // size=16".
        assertEquals("Bad Parcel: pos=4 size=16", new ParcelReadException("Bad", parcel).getMessage());
    }
}
