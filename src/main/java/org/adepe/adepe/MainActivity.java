/*
 * Hosts the app's three method channels and its signing key. onCreate registers one handler per
 * channel name, each handed this activity and a distinct kind; ensurePublicKey keeps one EC key
 * pair in the Android keystore under a fixed alias.
 */
package org.adepe.adepe;

import android.app.Activity;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import bridge.channel.AppChannelHandler;

import calls.InvocationHandler;

import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MainActivity extends Activity {

    public final String keyAlias = "org.adepe.adepe.installation";
    // Disguise name to activity-alias name under the package, "default" first
    public final Map<String, String> disguises = new LinkedHashMap<>();
    // Channel name to its handler, where the host reaches them
    public final Map<String, InvocationHandler> channels = new HashMap<>();

    /**
     * Insertion order is kept, so "default" is always first and tests read the aliases in this
     * order.
     */
    public MainActivity() {
        disguises.put("default", "DefaultAlias");
        disguises.put("calculator", "CalculatorAlias");
        disguises.put("notes", "NotesAlias");
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handlers are registered in onCreate, so they exist only once the activity is created.
        channels.put("org.adepe.adepe/apps", new AppChannelHandler(this, 0));
        channels.put("org.adepe.adepe/identity", new AppChannelHandler(this, 1));
        channels.put("org.adepe.adepe/security", new AppChannelHandler(this, 2));
    }

    /**
     * Returns the public key stored under keyAlias, generating the EC pair there on first use.
     */
    public final PublicKey ensurePublicKey() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // The Android keystore must be loaded, with no stream, before any alias lookup.
        keyStore.load(null);
        if (keyStore.containsAlias(keyAlias)) {
            // Reusing the stored pair keeps the public key, and anything derived from it, the same
            // across calls.
            return keyStore.getCertificate(keyAlias).getPublicKey();
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", "AndroidKeyStore");
        // The pair is made for signing with SHA-256 only; its private key stays in the keystore.
        generator.initialize(new KeyGenParameterSpec.Builder(keyAlias, KeyProperties.PURPOSE_SIGN)
                .setDigests(KeyProperties.DIGEST_SHA256).build());
        return generator.generateKeyPair().getPublic();
    }
}
