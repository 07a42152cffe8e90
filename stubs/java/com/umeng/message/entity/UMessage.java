/*
 * Reads only custom, title, text and extra from the message's JSON, unlike UMeng's UMessage, which
 * carries more fields.
 */
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for UMeng's push SDK: a push message, read from its JSON
 * ({"custom":…, "title":…, "text":…, "extra":{…}}).
 */
public class UMessage {
    public String custom;
    public String title;
    public String text;
    public Map<String, String> extra = new HashMap<>();

    public UMessage(JSONObject json) {
        custom = json.optString("custom");
        title = json.optString("title");
        text = json.optString("text");
        JSONObject extras = json.optJSONObject("extra");
        if (extras != null) {
            Iterator<String> keys = extras.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extras.optString(key));
            }
        }
    }
}
