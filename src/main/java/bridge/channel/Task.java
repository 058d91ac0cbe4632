/*
 * A Runnable holding three untyped slots and an integer kind that selects which of five jobs run
 * performs. run casts each slot back to a fixed type, so callers must fill the slots in the order
 * that kind expects. Kind 0 sets or clears FLAG_SECURE and answers a Reply. Kind 1 starts an emoji
 * font load on a given executor. Kind 2 lets a messaging service handle an intent and then
 * completes a task source. Kind 3 hands an event to a registered backend for scheduling. Any other
 * kind delivers a push message to an in-app listener or to a background service and finishes the
 * broadcast.
 */
package bridge.channel;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Parcel;
import android.view.WindowManager;

import androidx.lifecycle.RemoteMessageLiveData;

import backends.Backend;

import bus.MessageBus;

import checks.Equality;

import com.google.firebase.messaging.FirebaseMessagingService;

import emoji.ConfigHolder;
import emoji.EmojiConfig;
import emoji.FontRequestLoader;
import emoji.LoaderCallback;

import events.EventContext;
import events.EventRecord;

import fontload.LoadResult;

import fonts.FontProviders;

import foreground.AppState;

import io.flutter.plugins.firebase.messaging.FlutterFirebaseMessagingBackgroundService;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import jobs.ScheduleJob;

import push.Callback;
import push.PushMessage;

import reply.Reply;

import scheduling.DefaultScheduler;

import tasks.TaskSource;

public final class Task implements Runnable {

    /**
     * Selects the branch in run. Slots filled in the wrong order fail there with a
     * ClassCastException.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fills the slots as kind 3 reads them: scheduler, context, event.
     */
    public Task(DefaultScheduler scheduler, EventContext context, Callback callback, EventRecord event) {
        kind = 3;
        this.first = scheduler;
        this.second = context;
        this.third = event;
    }

    @Override
    public final void run() {
        // Read only by the push-message branch. It starts true and is cleared unless the message
        // priority is "high".
        boolean highPriority = true;
        switch (kind) {
            case 0: {
                Boolean enabled = (Boolean) this.first;
                Activity activity = (Activity) this.second;
                Reply result = (Reply) this.third;
                // Only an explicit FALSE clears the flag. TRUE and null both set FLAG_SECURE, and
                // null then reports an error, so a malformed argument still leaves protection on.
                if (Equality.areEqual(enabled, Boolean.FALSE)) {
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    result.success(null);
                } else {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    if (enabled == null) {
                        result.error("INVALID_ARGUMENT", "Un bool\u00e9en est requis", null);
                    } else {
                        result.success(null);
                    }
                }
                return;
            }
            case 1: {
                EmojiConfig config = (EmojiConfig) this.first;
                LoadResult listener = (LoadResult) this.second;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.third;
                try {
                    ConfigHolder holder = FontProviders.create(config.context);
                    // A missing font provider is turned into a throw so it takes the same path as
                    // other failures. The listener is told, and the executor is shut down because
                    // no load will use it.
                    if (holder == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    FontRequestLoader loader = holder.loader;
                    // The executor is set under the loader's lock before load is called, so the
                    // load can use it.
                    synchronized (loader.lock) {
                        loader.executor = executor;
                    }
                    holder.loader.load(new LoaderCallback(listener, executor));
                } catch (Throwable throwable) {
                    listener.onFailed(throwable);
                    executor.shutdown();
                }
                return;
            }
            case 2: {
                FirebaseMessagingService service = (FirebaseMessagingService) this.first;
                Intent intent = (Intent) this.second;
                TaskSource completion = (TaskSource) this.third;
                try {
                    service.handleIntent(intent);
                } finally {
                    completion.setResult(null);
                }
                return;
            }
            case 3: {
                DefaultScheduler scheduler = (DefaultScheduler) this.first;
                EventContext context = (EventContext) this.second;
                String backendName = context.backendName;
                EventRecord event = (EventRecord) this.third;
                Logger logger = DefaultScheduler.LOGGER;
                try {
                    Backend backend = scheduler.backends.get(backendName);
                    // An unregistered backend name is only logged, and the event is dropped.
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                    } else {
                        EventRecord decorated = backend.decorate(event);
                        scheduler.guard.runCritical(new ScheduleJob(scheduler, context, decorated, 1));
                    }
                } catch (Exception exception) {
                    // Scheduling errors are logged with their message and not rethrown.
                    logger.warning("Error scheduling event " + exception.getMessage());
                }
                return;
            }
            default: {
                PushMessage message = (PushMessage) this.first;
                Context context = (Context) this.second;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult) this.third;
                try {
                    // A message that carries a notification is posted to the MessageBus whether or
                    // not the app is in the foreground.
                    if (message.notification() != null) {
                        MessageBus.instance().post(message);
                    }
                    if (AppState.isForeground(context)) {
                        if (RemoteMessageLiveData.instance == null) {
                            RemoteMessageLiveData.instance = new RemoteMessageLiveData();
                        }
                        RemoteMessageLiveData.instance.postRemoteMessage(message);
                    } else {
                        Intent intent = new Intent(context, FlutterFirebaseMessagingBackgroundService.class);
                        Parcel parcel = Parcel.obtain();
                        // The message travels to the background service as marshalled parcel bytes
                        // in the "notification" extra.
                        message.writeToParcel(parcel, 0);
                        intent.putExtra("notification", parcel.marshall());
                        BaseBundle data = message.data;
                        // The original priority wins over the current one. For example, original
                        // "high" with current "normal" gives high priority.
                        String priority = data.getString("google.original_priority");
                        if (priority == null) {
                            priority = data.getString("google.priority");
                        }
                        if (!"high".equals(priority)) {
                            highPriority = false;
                        }
                        FlutterFirebaseMessagingBackgroundService.enqueueMessageProcessing(context, intent,
                                highPriority);
                    }
                } finally {
                    // The pending broadcast result is finished on every path, including when an
                    // exception escapes.
                    pendingResult.finish();
                }
                return;
            }
        }
    }

    /**
     * General constructor. Arguments go into the slots in order, with kind last.
     */
    public Task(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
