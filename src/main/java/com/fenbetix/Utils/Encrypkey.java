/*
 * Static helpers that supply a fixed request key and random alphanumeric strings.
 */
package com.fenbetix.Utils;

import java.security.SecureRandom;

public class Encrypkey {

    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The key the API expects in every request. */
    public static String myProfileinfoKey2() {
        return "fbx-app-key-2024";
    }

    public static String generateRandom(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            // Each character is drawn uniformly from the 62 letters and digits. An n of 0 gives an
            // empty string, and a negative n fails when the builder is sized.
            sb.append(ALPHANUMERIC.charAt(RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }
}
