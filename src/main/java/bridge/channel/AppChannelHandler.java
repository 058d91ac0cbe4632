/*
 * Dispatches method-channel calls to Android platform work, with the integer kind choosing one of
 * three groups of calls. Kind 0 lists launchable activities of other packages, starts an app by
 * package name, and switches which activity alias of this package is enabled, using the activity's
 * disguises map. Kind 1 works with a key held in the Android keystore: it returns a SHA-256
 * fingerprint of the public key and signs payloads with ECDSA. Any other kind handles screenshot
 * protection by posting a Task to the UI thread. Answers go back through the Reply as success,
 * error or notImplemented.
 */
package bridge.channel;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import calls.InvocationHandler;
import calls.MethodInvocation;

import checks.Equality;

import collections.ByteArrays;
import collections.Lists;
import collections.Maps;

import util.result.Pair;

import java.security.Key;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.adepe.adepe.MainActivity;

import reply.Reply;

import text.Encodings;

import transforms.Transform;

public final class AppChannelHandler implements InvocationHandler {

    /**
     * Picks the group of calls onInvocation serves: 0 and 1 have their own branches, and every
     * other value falls to the screenshot-protection branch.
     */
    public final int kind;
    /**
     * Supplies the package manager, the disguises map, the key alias and ensurePublicKey used by
     * the branches below.
     */
    public final MainActivity activity;

    public AppChannelHandler(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onInvocation(MethodInvocation methodCall, Reply result) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0: {
                Object arguments = methodCall.arguments;
                String method = methodCall.method;
                switch (method) {
                    case "getLaunchableApps": {
                        // MAIN plus LAUNCHER matches the activities a home screen would show.
                        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
                        List<ResolveInfo> resolved = activity.getPackageManager().queryIntentActivities(intent, 0);
                        ArrayList list = new ArrayList<>();
                        for (ResolveInfo info : resolved) {
                            ActivityInfo activityInfo = info.activityInfo;
                            String packageName;
                            Map map;
                            // Entries with no activityInfo or package name are skipped, as are
                            // this app's own entries, so the list never offers the app itself.
                            // Nothing is de-duplicated, so a package with two launcher activities
                            // yields two entries.
                            if (activityInfo != null && (packageName = activityInfo.packageName) != null
                                    && !packageName.equals(activity.getPackageName())) {
                                Pair[] entries = new Pair[2];
                                String label = info.loadLabel(activity.getPackageManager()).toString();
                                entries[0] = new Pair("label", label);
                                entries[1] = new Pair("packageName", packageName);
                                map = Maps.mapOf(entries);
                            } else {
                                map = null;
                            }
                            if (map != null) {
                                list.add(map);
                            }
                        }
                        // Lists of zero or one entry are returned unsorted. Larger lists are
                        // copied to an array, sorted with AppLabelComparator and wrapped as a
                        // fixed-size list.
                        AppLabelComparator comparator = new AppLabelComparator();
                        List sorted;
                        if (list.size() <= 1) {
                            sorted = Lists.toList(list);
                        } else {
                            Object[] items = list.toArray(new Object[0]);
                            if (items.length > 1) {
                                Arrays.sort(items, comparator);
                            }
                            sorted = Arrays.asList(items);
                        }
                        result.success(sorted);
                        return;
                    }
                    case "launchApp": {
                        String packageName;
                        // A non-String argument is treated as missing and ends in the
                        // INVALID_ARGUMENT error below.
                        if (arguments instanceof String) {
                            packageName = (String) arguments;
                        } else {
                            packageName = null;
                        }
                        if (packageName != null && packageName.length() != 0) {
                            Intent launchIntentForPackage =
                                    activity.getPackageManager().getLaunchIntentForPackage(packageName);
                            // A null launch intent, for example when the package has no launchable
                            // activity, is answered with false rather than an error.
                            if (launchIntentForPackage == null) {
                                result.success(Boolean.FALSE);
                                return;
                            }
                            activity.startActivity(launchIntentForPackage);
                            result.success(Boolean.TRUE);
                            return;
                        }
                        result.error("INVALID_ARGUMENT", "Le package est requis", null);
                        return;
                    }
                    case "setDisguise": {
                        String alias;
                        if (arguments instanceof String) {
                            alias = (String) arguments;
                        } else {
                            alias = null;
                        }
                        Map<String, String> disguises = activity.disguises;
                        // A null alias looks up the "default" key. An alias with no entry falls
                        // back to the first value the map's values yield.
                        String target = disguises.get(alias == null ? "default" : alias);
                        if (target == null) {
                            // With an empty disguises map the fallback throws
                            // NoSuchElementException out of onInvocation.
                            Iterable values = disguises.values();
                            Object first;
                            if (values instanceof List) {
                                first = Lists.first((List) values);
                            } else {
                                Iterator iterator = values.iterator();
                                if (!iterator.hasNext()) {
                                    throw new NoSuchElementException("Collection is empty.");
                                }
                                first = iterator.next();
                            }
                            target = (String) first;
                        }
                        PackageManager packageManager = activity.getPackageManager();
                        // Enable only the chosen activity alias, without killing the app
                        for (Map.Entry<String, String> entry : disguises.entrySet()) {
                            // Each value names a component as package name + "." + value. Only the
                            // component equal to target is enabled and the rest are disabled.
                            // DONT_KILL_APP keeps the running process alive while the launcher
                            // entry changes.
                            String value = entry.getValue();
                            packageManager.setComponentEnabledSetting(new ComponentName(activity.getPackageName(),
                                    activity.getPackageName() + "." + value), Equality.areEqual(value, target)
                                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        }
                        result.success(null);
                        return;
                    }
                    default:
                        result.notImplemented();
                        return;
                }
            }
            case 1: {
                // Any exception in key creation, keystore access, signing, or a non-String payload
                // failing its cast becomes the single IDENTITY_UNAVAILABLE error. The cause is not
                // passed on.
                try {
                    String method = methodCall.method;
                    if (method.equals("getIdentity")) {
                        Pair[] entries = new Pair[2];
                        // The same encoded public key is both hashed for the installation id and
                        // returned as base64 DER, so the id stays fixed as long as the key does.
                        byte[] encoded = activity.ensurePublicKey().getEncoded();
                        byte[] digest = MessageDigest.getInstance("SHA-256").digest(encoded);
                        String installationId = ByteArrays.joinToString(digest, "", new Transform(1), 30);
                        entries[0] = new Pair("installationId", installationId);
                        // NO_WRAP keeps the base64 text on one line, with no inserted newlines.
                        String publicKeyDer = Base64.encodeToString(encoded, Base64.NO_WRAP);
                        entries[1] = new Pair("publicKeyDer", publicKeyDer);
                        result.success(Maps.mapOf(entries));
                    } else if (method.equals("sign")) {
                        String payload = (String) methodCall.argument("payload");
                        if (payload != null && payload.length() != 0) {
                            // ensurePublicKey runs before the lookup, so the entry under keyAlias
                            // is expected to exist. If getKey still returns null, initSign fails
                            // and the catch answers.
                            activity.ensurePublicKey();
                            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                            // An AndroidKeyStore instance must be loaded, here with no parameters,
                            // before getKey can be called.
                            keyStore.load(null);
                            Key key = keyStore.getKey(activity.keyAlias, null);
                            Signature signature = Signature.getInstance("SHA256withECDSA");
                            signature.initSign((PrivateKey) key);
                            // The signature covers the payload bytes in Encodings.DEFAULT, so a
                            // verifier must encode the text the same way.
                            byte[] bytes = payload.getBytes(Encodings.DEFAULT);
                            signature.update(bytes);
                            result.success(Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
                        } else {
                            result.error("INVALID_ARGUMENT", "Le contenu \u00e0 signer est requis", null);
                        }
                    } else {
                        result.notImplemented();
                    }
                } catch (Exception exception) {
                    result.error("IDENTITY_UNAVAILABLE",
                            "L\u2019identit\u00e9 s\u00e9curis\u00e9e de cette installation est indisponible", null);
                }
                return;
            }
            default: {
                if (!methodCall.method.equals("setScreenshotProtection")) {
                    result.notImplemented();
                } else {
                    Object arguments = methodCall.arguments;
                    // A non-Boolean argument becomes null, which Task kind 0 treats as invalid.
                    Boolean enabled = arguments instanceof Boolean ? (Boolean) arguments : null;
                    // Window flags are changed on the UI thread, so both the change and the reply
                    // happen inside the posted Task.
                    activity.runOnUiThread(new Task(enabled, activity, result, 0));
                }
                return;
            }
        }
    }
}
