/*
 * Receives Umeng push messages and reads the "body" extra as JSON into a UMessage. It then parses
 * the message's custom payload. When that payload is an offline notice ("type" "1") for the member
 * id cached on the device, it broadcasts to OffLineNotification, which opens the offline screen.
 * onMessage stores the message and context in fields before calling jiexicustom, and offline reads
 * that stored context, so offline depends on onMessage having run first. Parse failures are logged
 * and swallowed at every level.
 */
package com.quanozo.pushMessage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quanozo.utils.AppUtils;
import com.umeng.message.UmengMessageService;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class AppPushService extends UmengMessageService {
    private static String TAG = "AppPushService";


    private  UMessage m_message;
    private Context m_context;

    @Override
    public void onMessage(Context context, Intent intent) {
        try{
            Log.e("show", "           AppPushService ---------onMessage");

            String message = intent.getStringExtra("body");
            m_message = new UMessage(new JSONObject(message));
            Log.e(TAG, "message=" + message);
            Log.e(TAG, "custom=" + m_message.custom);
            Log.e(TAG, "title=" + m_message.title);
            Log.e(TAG, "text=" + m_message.text);
            // The context must be stored before jiexicustom runs, because offline() checks
            // foreground state through m_context, not through the parameter.
            m_context = context;
            jiexicustom(context,m_message.custom);
        }
        catch (Exception e) {
            Log.e("201705181704", e.toString());
        }
    }

    /**
     * Builds a broadcast to OffLineNotification tagged ACTION_CLICK. The request code is the
     * current time in milliseconds cast to int, and FLAG_UPDATE_CURRENT replaces the extras of a
     * matching pending intent.
     */
    public PendingIntent getClickPendingIntent(Context context) {

            Intent clickIntent = new Intent();
            clickIntent.setClass(context, OffLineNotification.class);
            clickIntent.putExtra(OffLineNotification.EXTRA_KEY_ACTION,
                    OffLineNotification.ACTION_CLICK);

            PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context,
                    (int) System.currentTimeMillis(), clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            return clickPendingIntent;
        }



    /**
     * Example: custom {"type":"1","memberId":42} with cached memberid "42" calls offline(). A
     * memberId of 0, or a payload without one, leaves it at -999 and nothing is sent.
     */
    public void jiexicustom(Context context, String custom) {
        try {

            String type = "-999";//1下线
            int push_memberid = -999;
            // If parsing fails partway, the fields read so far are kept. A type of "-999" matches
            // no case, and a push_memberid of -999 fails the > 0 test.
            try {
                JSONObject jsonObject = new JSONObject(custom);
                type = jsonObject.getString("type");
                push_memberid =  jsonObject.getInt("memberId");

            }
            catch (Exception e) {
                Log.e("201706131457", e.toString());
            }
            switch (type) {
                case "1"://下线
                    String cache_memberid =  AppUtils.readCache(context,"memberid");
                    // The && short-circuits, so the cache is parsed only when the pushed id is
                    // positive. A non-numeric cached value makes Integer.valueOf throw, which the
                    // outer catch logs.
                    if (push_memberid>0&&push_memberid ==Integer.valueOf(cache_memberid)) {
                        offline();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("201706131456", e.toString());
        }
    }
    /**
     * Sends nothing while the app is in the background.
     */
    public void offline() {
        boolean isbackground = AppUtils.isBackground(m_context);
        if (!isbackground) {
            Intent intent2 = new Intent();
            intent2.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.setClass(this, OffLineNotification.class);
            sendBroadcast(intent2);
        }
    }

}
