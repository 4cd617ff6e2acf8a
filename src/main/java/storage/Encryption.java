/*
 * Two-way text cipher. HawkImpl passes the preference key as keyString to both encrypt and
 * decrypt.
 */
package storage;

public interface Encryption {
    String encrypt(String keyString, String plainText);

    String decrypt(String keyString, String encryptedText);
}
