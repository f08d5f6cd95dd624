/*
 * Turns strings into MD5 digests written as hex text.
 */
package com.fenbetix.Utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String MD5Hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lower-case hex digits, negative bytes included (-1 gives
                // "ff"), so the 16-byte digest yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // MD5 and UTF-8 must exist on every Java platform, so this path is not expected. A
            // null s throws NullPointerException before this point.
            throw new IllegalStateException(e);
        }
    }
}
