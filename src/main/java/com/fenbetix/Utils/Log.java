/*
 * Sends error messages to the platform log. android.util.Log is named in full because this class
 * shares its simple name.
 */
package com.fenbetix.Utils;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
