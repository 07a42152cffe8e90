package com.quanozo.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;
import java.util.UUID;

public class AppUtils {
    private static final String CACHE = "cache";

    /**
     * Keeps a text value on the device under its key.
     */
    public static void writeCache(Context context, String key, String value) {
        context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The value kept under the key, or "" when there is none.
     */
    public static String readCache(Context context, String key) {
        return context.getSharedPreferences(CACHE, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * True unless the app's process is in the foreground.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * This install's device key: made once, then the same on every call.
     */
    public static String DeviceKey(Context context) {
        String key = readCache(context, "devicekey");
        if (key.isEmpty()) {
            key = UUID.randomUUID().toString();
            writeCache(context, "devicekey", key);
        }
        return key;
    }
}
