// Stand-in for the Dralatec SDK's key-value storage: every stored value of the SDK lives in one
// SharedPreferences file of the app, as a string.
package com.dralatec.data;

import android.content.Context;

import com.dralatec.DralatecApp_2;

public class KeyValueStorage {

    private static final String PREFS_NAME = "dralatec.keyvalue";

    public static String getValue(String key) {
        return DralatecApp_2.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, null);
    }

    public static long getLong(String key, long absent) {
        String value = getValue(key);
        return value == null ? absent : Long.parseLong(value);
    }
}
