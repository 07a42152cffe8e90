/*
 * Receives broadcasts sent by AppPushService.offline or by notification click intents, and opens
 * OffLineMessageActivity for every one of them. The incoming intent is copied with its extras,
 * retargeted at the activity and tagged with "from" set to "push". The action codes are constants
 * for senders, and onReceive does not read them.
 */
package com.quanozo.pushMessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OffLineNotification  extends BroadcastReceiver {
    private static final String TAG = OffLineNotification.class.getName();

    /** 额外通过点击设备通知传输到BroadcastReceiver的key*/
    public static final String EXTRA_KEY_ACTION = "ACTION";
    public static final String EXTRA_KEY_MSG = "MSG";
    // 当notification被主动点击时，所要传输的action码（区别于主动删除）
    public static final int ACTION_CLICK =10;
    // 当notification被主动删除时，所要传输的action码（区别于被动点击）
    public static final int ACTION_DISMISS = 11;
    // 整数型extra值不存在时，返回的提取错误值
    public static final int EXTRA_ACTION_NOT_EXIST = -1;



    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Intent intent1 = new Intent(intent);
            intent1.setClass(context,OffLineMessageActivity.class);
            intent1.putExtra("from","push");
            // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start one. setFlags also replaces any flags copied from the incoming intent.
            intent1.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
        catch (Exception e) {
            Log.e("201706010825", e.toString());
        }

    }
}
