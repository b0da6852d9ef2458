/*
 * Makes lowercase hex digests of a string: either a SHA-512 of the string with the salt appended,
 * or an HMAC-SHA1 keyed with the salt. Both return an empty string when the algorithm is
 * unavailable.
 */
package com.pelbero.payu;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The hashes PayU asks the merchant for, made with the merchant's salt.
 */
public class HashHelper {

    /** SHA-512 of the string followed by the salt (none when the salt is null), in hex. */
    public static String hashWithOptionalSalt(String hashString, String salt) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            // For example, hashString "a|b" with salt "s" digests the UTF-8 bytes of "a|bs",
            // giving 128 hex characters.
            return hex(digest.digest((hashString + (salt == null ? "" : salt)).getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /** HMAC-SHA1 of the string keyed with the salt, in hex; empty when there is no salt. */
    public static String hashWithSalt(String hashString, String salt, String merchantKey) {
        // Returns before building the key, since SecretKeySpec rejects an empty key array.
        if (salt == null || salt.isEmpty()) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(salt.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return hex(mac.doFinal(hashString.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // %02x on a Byte treats it as unsigned, so -1 gives "ff". Each byte becomes two
            // characters, which makes 40 characters for SHA-1.
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
