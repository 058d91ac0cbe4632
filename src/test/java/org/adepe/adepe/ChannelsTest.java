/*
 * Checks each method channel of MainActivity end to end under Robolectric: listing and launching
 * apps, switching the disguise alias, screenshot protection, the keystore-backed identity and its
 * signatures, and the answer for unknown methods. Each test starts a fresh activity after making
 * sure the keystore provider is installed, and reads the reply through Recorder.
 */
package org.adepe.adepe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public final class ChannelsTest {

    private static MainActivity start() {
        // The keystore provider goes in before the activity starts; installKeyStore skips it when
        // already present.
        Device.installKeyStore();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsOtherAppsSortedByLabel() {
        Device.installApp("org.example.zebre", "z\u00e8bre");
        Device.installApp("org.example.alpha", "Alpha");
        Device.installApp("org.example.notes", "notes");
        // Expects labels sorted ignoring case, so lowercase "notes" falls between "Alpha" and
        // "zèbre", and each map prints its label and package name.
        assertEquals("[{label=Alpha, packageName=org.example.alpha}, {label=notes, packageName=org.example.notes}, "
                + "{label=z\u00e8bre, packageName=org.example.zebre}]",
                Recorder.send(start(), "apps", "getLaunchableApps", null).value.toString());
    }

    @Test
    public void launchesInstalledPackagesOnly() {
        Device.installApp("org.example.alpha", "Alpha");
        MainActivity activity = start();
        assertEquals(true, Recorder.send(activity, "apps", "launchApp", "org.example.alpha").value);
        // A true reply must come with an activity started for that package.
        assertEquals("org.example.alpha", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(false, Recorder.send(activity, "apps", "launchApp", "org.example.missing").value);
        // An empty string and a non-string both get the same invalid-argument error.
        for (Object argument : new Object[] {"", 5}) {
            Recorder reply = Recorder.send(activity, "apps", "launchApp", argument);
            assertEquals("INVALID_ARGUMENT Le package est requis", reply.code + " " + reply.message);
        }
    }

    @Test
    public void enablesOnlyTheChosenDisguise() {
        MainActivity activity = start();
        // Values follow the disguises' order default, calculator, notes: the chosen alias alone
        // gets a different setting from the other two.
        assertEquals(List.of(2, 1, 2), disguise(activity, "calculator"));
        // Null or an unknown name falls back to default.
        assertEquals(List.of(1, 2, 2), disguise(activity, null));
        assertEquals(List.of(1, 2, 2), disguise(activity, "unknown"));
    }

    private static List<Integer> disguise(MainActivity activity, String name) {
        Recorder.send(activity, "apps", "setDisguise", name);
        PackageManager packages = activity.getPackageManager();
        // Reads each alias's component setting in the map's insertion order, so the list lines up
        // with the assertions above.
        return activity.disguises.values().stream().map(alias -> packages.getComponentEnabledSetting(
                new ComponentName(activity, "org.adepe.adepe." + alias))).toList();
    }

    @Test
    public void togglesScreenshotProtection() {
        MainActivity activity = start();
        assertTrue(Recorder.send(activity, "security", "setScreenshotProtection", true).answered);
        // Bit 8192 of the window flags is the one the handler sets and clears.
        assertTrue((activity.getWindow().getAttributes().flags & 8192) != 0);
        Recorder.send(activity, "security", "setScreenshotProtection", false);
        assertEquals(0, activity.getWindow().getAttributes().flags & 8192);
        // A non-boolean argument is refused and leaves the flag as it was.
        assertEquals("INVALID_ARGUMENT", Recorder.send(activity, "security", "setScreenshotProtection", "yes").code);
        assertTrue((activity.getWindow().getAttributes().flags & 8192) != 0);
    }

    @Test
    public void answersNotImplementedForOtherMethods() {
        MainActivity activity = start();
        for (String channel : new String[] {"apps", "identity", "security"}) {
            // Every channel answers an unknown method with notImplemented rather than an error.
            assertTrue(Recorder.send(activity, channel, "other", null).notImplemented);
        }
    }

    @Test
    public void identityIsStableAndSignaturesVerify() throws Exception {
        MainActivity activity = start();
        Map identity = (Map) Recorder.send(activity, "identity", "getIdentity", null).value;
        // Two calls return equal maps, so the key is reused rather than made again.
        assertEquals(identity, Recorder.send(activity, "identity", "getIdentity", null).value);
        byte[] der = Base64.decode((String) identity.get("publicKeyDer"), 0);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(der);
        // The installation id is the SHA-256 of the DER public key as 64 lowercase hex digits;
        // %064x keeps leading zeros, so a digest starting with a zero byte still gives 64
        // characters.
        assertEquals(String.format("%064x", new BigInteger(1, digest)), identity.get("installationId"));
        // Rebuilding the key from its X.509 bytes lets signatures be checked outside the keystore.
        PublicKey key = KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(der));
        String first = (String) Recorder.send(activity, "identity", "sign", Map.of("payload", "bonjour")).value;
        String second = (String) Recorder.send(activity, "identity", "sign", Map.of("payload", "\u00e9t\u00e9")).value;
        assertTrue(verifies(key, "bonjour", first));
        assertTrue(verifies(key, "\u00e9t\u00e9", second));
        // A signature must fail for a payload it was not made over.
        assertFalse(verifies(key, "bonjour", second));
        // An empty payload and a missing one both get the same error.
        for (Object arguments : new Object[] {Map.of("payload", ""), Map.of()}) {
            Recorder reply = Recorder.send(activity, "identity", "sign", arguments);
            assertEquals("INVALID_ARGUMENT Le contenu \u00e0 signer est requis", reply.code + " " + reply.message);
        }
    }

    private static boolean verifies(PublicKey key, String payload, String signature) throws Exception {
        Signature verifier = Signature.getInstance("SHA256withECDSA");
        verifier.initVerify(key);
        // Payloads are verified over their UTF-8 bytes, so "été" must be signed with that same
        // encoding to pass.
        verifier.update(payload.getBytes("UTF-8"));
        return verifier.verify(Base64.decode(signature, 0));
    }

    @Test
    public void identityIsUnavailableWithoutTheKeystore() {
        MainActivity activity = start();
        // With the provider gone the identity call must answer with an error code, not throw;
        // start() adds the provider back for later tests.
        Security.removeProvider("AndroidKeyStore");
        assertEquals("IDENTITY_UNAVAILABLE", Recorder.send(activity, "identity", "getIdentity", null).code);
    }
}
