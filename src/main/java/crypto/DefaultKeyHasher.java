/*
 * Hashes the UTF-8 bytes of a key with SHA-256 and writes the 32-byte digest as 64 lower-case hex
 * characters, so the same key always gives the same string.
 */
package crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import security.KeyHasher;

/**
 * SHA-256 of the key, as lower-case hex.
 */
public class DefaultKeyHasher implements KeyHasher {

    @Override
    public String hash(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x pads each byte to two digits, so the byte 0x0a gives "0a" rather than "a"
                // and the result stays 64 characters long.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256; the checked exception is rethrown
            // unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
