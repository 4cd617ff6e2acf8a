package androidx.navigation;

import android.util.Base64;

import storage.Encryption;

/**
 * Hawk's fallback when the default encryption is not available: the text is only Base64-encoded.
 */
public final class s_2 implements Encryption {

    @Override
    public String encrypt(String keyString, String plainText) {
        return Base64.encodeToString(plainText.getBytes(), Base64.DEFAULT);
    }

    @Override
    public String decrypt(String keyString, String encryptedText) {
        return new String(Base64.decode(encryptedText, Base64.DEFAULT));
    }
}
