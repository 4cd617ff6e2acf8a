/*
 * Gets or creates one AES key in the Android key store under a fixed alias, then seals each value
 * with it in GCM mode, with the storage key as associated data. The encrypt output is the IV and
 * the sealed bytes, each in Base64 without line breaks, joined by a colon; decrypt splits that
 * string and needs the same storage key.
 */
package crypto;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import storage.Encryption;

/**
 * Hawk's default encryption: AES-GCM with a key kept in the Android key store, the preference key
 * bound in as associated data. Not available where the key store is missing.
 */
public final class DefaultEncryption implements Encryption {

    private static final String ALIAS = "Hawk2";
    private SecretKey key;

    public DefaultEncryption(Context context) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            // The key is made once; later instances load the same key, so values sealed earlier
            // can still be opened.
            if (!keyStore.containsAlias(ALIAS)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder(ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                generator.generateKey();
            }
            key = (SecretKey) keyStore.getKey(ALIAS, null);
        } catch (Exception e) {
            // Any key store failure ends here, leaving the key null, and isAvailable then reports
            // false.
            key = null;
        }
    }

    public boolean isAvailable() {
        return key != null;
    }

    @Override
    public String encrypt(String keyString, String plainText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is given, so the cipher picks a new one on each call; getIV reads it back to
            // store in front of the text.
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Binding the storage key means a value read under another key fails the tag check in
            // decrypt.
            cipher.updateAAD(keyString.getBytes());
            byte[] sealed = cipher.doFinal(plainText.getBytes());
            return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ":" + Base64.encodeToString(sealed, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String decrypt(String keyString, String encryptedText) {
        try {
            String[] parts = encryptedText.split(":");
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // Decrypt takes the tag as 128 bits long.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, Base64.decode(parts[0], Base64.NO_WRAP)));
            cipher.updateAAD(keyString.getBytes());
            return new String(cipher.doFinal(Base64.decode(parts[1], Base64.NO_WRAP)));
        } catch (Exception e) {
            // A wrong storage key, altered text or a value without a colon all come out as
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }
}
