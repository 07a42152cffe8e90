package com.quanozo.utils;

import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class StandardUtils {
    /**
     * The members of a JSON object as text, numbers included. Null, empty or bad text gives an
     * empty map, so callers can fall back to their plain extras.
     */
    public static HashMap<String, String> JsonToHashMap(String json) {
        HashMap<String, String> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
        } catch (Exception e) {
            Log.e("201706011200", e.toString());
        }
        return map;
    }
}
