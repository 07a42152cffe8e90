package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for UMeng's sign-in SDK (WeChat, QQ and Weibo sign-in), a service that is not here.
 * A run or a test sets the profile that a platform signs in with (uid, name, gender, iconurl);
 * a platform with none answers onError, as there is no such app on this device. Answers come at
 * once, onStart then onComplete.
 */
public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI s_api = new UMShareAPI();
    private final Map<SHARE_MEDIA, Map<String, String>> m_accounts = new HashMap<>();
    private final Set<SHARE_MEDIA> m_authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return s_api;
    }

    /**
     * The account a platform signs in with from now on; null takes it away.
     */
    public synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            m_accounts.remove(platform);
            m_authorized.remove(platform);
        } else {
            m_accounts.put(platform, new HashMap<>(profile));
        }
    }

    public synchronized boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return m_authorized.contains(platform);
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = answer(platform, ACTION_AUTHORIZE, listener);
        if (profile != null) {
            synchronized (this) {
                m_authorized.add(platform);
            }
            Map<String, String> auth = new HashMap<>();
            auth.put("uid", profile.get("uid"));
            listener.onComplete(platform, ACTION_AUTHORIZE, auth);
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> profile = answer(platform, ACTION_GET_PROFILE, listener);
        if (profile != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, profile);
        }
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        synchronized (this) {
            m_authorized.remove(platform);
        }
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    /**
     * Starts the answer; the platform's profile, or null after onError when it has no account.
     */
    private Map<String, String> answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile;
        synchronized (this) {
            profile = m_accounts.get(platform);
        }
        if (profile == null) {
            listener.onError(platform, action, new IllegalStateException(platform + " is not installed"));
            return null;
        }
        return new HashMap<>(profile);
    }

    /**
     * The platforms' own screens are not here, so there is no result to hand on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Answers come at once, so none is pending when a screen is saved.
     */
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Answers come at once, so none is pending when a screen is restored.
     */
    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState, UMAuthListener listener) {
    }
}
