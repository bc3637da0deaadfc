package com.dralatec.highway;

import com.dralatec.DralatecUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HighwayUtils {

    /**
     * Puts the class name under the key when a class of that name can be loaded. A class that
     * isn't part of the app leaves the key out.
     */
    public static void putClassInfo(JSONObject jsonObject, String key, String className) {
        try {
            // Loading the class also initializes it; only a class that can't be found leaves the
            // key out.
            Class.forName(className);
            jsonObject.put(key, className);
        } catch (ClassNotFoundException e) {
            // not in this app: nothing to report
        } catch (JSONException e) {
            // The key is skipped and the caller is not told.
            DralatecUtils.LogError("DRALATEC/HighwayUtils", "Couldn't put class info for key: " + key);
        }
    }

    public static JSONObject toJSON(Map<String, Integer> balances) {
        // Each item id maps to its balance, e.g. {"coin":150}.
        return new JSONObject(balances);
    }
}
