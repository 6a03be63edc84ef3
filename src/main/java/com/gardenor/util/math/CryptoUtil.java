package com.gardenor.util.math;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static utility methods for hashes.
 */
public final class CryptoUtil {

    private CryptoUtil() {
        // Static utils only
    }

    /**
     * @param text the text to hash, read as UTF-8
     * @return the MD5 of the text, as 32 lower case hexadecimal digits
     */
    public static String md5(String text) {
        try {
            // A null text throws NullPointerException; the empty string is hashed like any other
            // text.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask turns a negative byte into 0 to 255, so -1 prints "ff" and 10 prints
                // "0a".
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5
            throw new IllegalStateException(e);
        }
    }
}
