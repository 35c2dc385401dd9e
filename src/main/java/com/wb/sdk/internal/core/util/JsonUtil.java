/*
 * Compares two JSON values by structure. isEqual checks objects key by key, and valuesEqual
 * recurses through nested objects and arrays, so whole trees are walked.
 */
package com.wb.sdk.internal.core.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public class JsonUtil {

    /**
     * True when both are null, or both hold the same keys with equal values (key order does not
     * matter; nested objects and arrays are compared the same way).
     */
    public static boolean isEqual(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return a == b;
        }
        // Equal key counts, plus every key of a found in b with an equal value, mean that b cannot
        // hold extra keys.
        if (a.length() != b.length()) {
            return false;
        }
        Iterator<String> keys = a.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!b.has(key) || !valuesEqual(a.opt(key), b.opt(key))) {
                return false;
            }
        }
        return true;
    }

    private static boolean valuesEqual(Object x, Object y) {
        if (x instanceof JSONObject && y instanceof JSONObject) {
            return isEqual((JSONObject) x, (JSONObject) y);
        }
        if (x instanceof JSONArray && y instanceof JSONArray) {
            JSONArray ax = (JSONArray) x, ay = (JSONArray) y;
            if (ax.length() != ay.length()) {
                return false;
            }
            for (int i = 0; i < ax.length(); i++) {
                if (!valuesEqual(ax.opt(i), ay.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        // Numbers compare by their double value, so an Integer 1 equals a Double 1.0.
        if (x instanceof Number && y instanceof Number) {
            return ((Number) x).doubleValue() == ((Number) y).doubleValue();
        }
        // Any other pair falls to equals, including an object against an array or a string against
        // a number.
        return x.equals(y);
    }
}
