// Stand-in for the Dralatec SDK's utilities: errors go to the Android log.
package com.dralatec;

import android.util.Log;

public class DralatecUtils {

    public static void LogError(String tag, String message) {
        Log.e(tag, message);
    }
}
