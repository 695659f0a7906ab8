/*
 * Computes a keyed MAC over a byte array and returns it as an uppercase hex string, which
 * favorites rows store as their checksum. hmacSha256 fixes the algorithm to HmacSHA256;
 * computeHmac takes the algorithm name and returns null, after logging, when the algorithm or key
 * is rejected.
 */
package app.storage;

import android.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import app.auth.AuthManager;
import app.diagnostics.DiagnosticLog;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public abstract class HmacUtils {

    /**
     * Two hex digits per byte, so byte -1 gives "FF" and a 32-byte SHA-256 MAC gives 64
     * characters.
     */
    private static String toHex(byte[] data) {
        String hex = "";

        for (byte b : data) {
            hex += String.format("%02X", b);
        }

        return hex;
    }

    public static String hmacSha256(byte[] data, String key) {
        return computeHmac(data, "HmacSHA256", key);
    }

    public static String computeHmac(byte[] data, String algorithm, String key) {
        try {
            // The key bytes come from String.getBytes(), using the platform default charset.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), algorithm);
            Mac mac = Mac.getInstance(algorithm);
            mac.init(secretKey);

            return toHex(mac.doFinal(data));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            Log.e("HmacUtils", "", e);
            DiagnosticLog.log("HMAC", "create HMAC code by " + AuthManager.getDisplayName());
        }

        return null;
    }
}
