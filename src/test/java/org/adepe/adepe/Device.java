/*
 * Sets up the device side that the tests need under Robolectric: launcher apps, the keystore
 * provider, the emoji font provider and the process importance, all through the application
 * context and the shadow package manager. deliver and loadFont run Task kinds 4 and 1 directly and
 * report whether the broadcast finished or what the font load produced. State set here lives on in
 * Robolectric's environment and in the JVM's security providers.
 */
package org.adepe.adepe;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import bridge.channel.Task;

import device.AndroidKeyStoreProvider;
import device.EmojiFontProvider;

import emoji.EmojiConfig;

import fontload.LoadResult;

import java.security.Security;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowPackageManager;

import push.PushMessage;

/**
 * Plays the device's part under Robolectric: other apps, the keystore, the emoji font provider.
 */
public final class Device {

    public static final String FONT_AUTHORITY = "org.adepe.test.fonts";

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    public static void installApp(String packageName, String label) {
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        // The label is set as nonLocalizedLabel, so it is returned as given with no resource
        // lookup.
        packages.addActivityIfNotPresent(component).nonLocalizedLabel = label;
        // A MAIN and LAUNCHER filter makes the activity show up to queries for launchable apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(component, filter);
    }

    public static void installKeyStore() {
        // Adding only when missing keeps one provider instance even when several tests call this.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
    }

    public static void installFontProvider() {
        ShadowPackageManager packages = shadowOf(context().getPackageManager());
        ComponentName component = new ComponentName("org.adepe.test.fonts", EmojiFontProvider.class.getName());
        ProviderInfo provider = packages.addProviderIfNotPresent(component);
        provider.authority = FONT_AUTHORITY;
        // The intent filter lets a query for the emoji font action find this provider, and
        // setupContentProvider makes content URIs under FONT_AUTHORITY reach it.
        packages.addIntentFilterForProvider(component, new IntentFilter("androidx.content.action.LOAD_EMOJI_FONT"));
        Robolectric.setupContentProvider(EmojiFontProvider.class, FONT_AUTHORITY);
    }

    public static void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = context().getPackageName();
        process.importance = importance;
        ActivityManager manager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        // Replaces the process list with this app's process alone, at the given importance.
        shadowOf(manager).setProcesses(List.of(process));
    }

    // Runs a push message through Task as the receiver does; true once the broadcast is finished
    public static boolean deliver(String... entries) {
        Bundle data = new Bundle();
        // entries alternate key and value; an odd count throws on the last key.
        for (int i = 0; i < entries.length; i += 2) {
            data.putString(entries[i], entries[i + 1]);
        }
        // A bare pending result whose shadow records when it is finished.
        BroadcastReceiver.PendingResult pending = new BroadcastReceiver.PendingResult(0, null, null, 0, false, false, null, 0, 0);
        new Task(new PushMessage(data), context(), pending, 4).run();
        // The future is done only once the pending result has been finished.
        return ((ShadowBroadcastPendingResult) Shadow.extract(pending)).getFuture().isDone();
    }

    // Runs Task kind 1 with a listener that records the font's length or the failure
    public static String loadFont() throws InterruptedException {
        StringBuilder outcome = new StringBuilder();
        // A one-thread pool with an unbounded queue, so the load runs off the calling thread.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
        new Task(new EmojiConfig(context()), new LoadResult() {
            @Override
            public void onLoaded(byte[] font) {
                outcome.append(font.length);
            }

            @Override
            public void onFailed(Throwable throwable) {
                outcome.append(throwable);
            }
        }, executor, 1).run();
        // Waits at most 10 seconds for the pool to terminate; if it never shuts down, the outcome
        // read next may still be empty.
        executor.awaitTermination(10, TimeUnit.SECONDS);
        return outcome.toString();
    }
}
