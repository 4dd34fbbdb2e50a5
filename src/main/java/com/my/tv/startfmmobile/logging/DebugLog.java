/*
 * Writes a message to the Android log at debug level under the given tag.
 */
package com.my.tv.startfmmobile.logging;

import android.util.Log;

public class DebugLog {
    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
