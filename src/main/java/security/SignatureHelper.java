/*
 * Hashes the UTF-8 bytes of the text and writes each of the 20 digest bytes as two hex digits, 40
 * characters in all. "%02x" prints a negative byte as its unsigned value, so -1 becomes ff.
 */
package security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs the WebPay payment form (version 2): the SHA-1 of the joined form values, in lower-case
 * hex.
 */
public final class SignatureHelper {

    public static String sign(String values) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(values.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
