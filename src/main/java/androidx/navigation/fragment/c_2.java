/*
 * Gives a fixed-length identifier that depends only on ANDROID_ID.
 */
package androidx.navigation.fragment;

import android.content.Context;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class c_2 {

    /**
     * The device identifier: the SHA-256 of the device's ANDROID_ID, in hex.
     */
    public static String f(Context context) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // String.valueOf turns a null id into the text "null", which is then hashed like any other
        // value.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(androidId).getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x prints each byte as two lowercase digits, so the 32-byte digest always gives 64
            // characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
