/*
 * Started service that, on each start command, clears the app's notifications and posts one fixed
 * notification. Tapping that notification broadcasts to OffLineNotification, which opens the
 * offline screen. onBind returns null, so the service can't be bound. DialogActivity stops it with
 * stopService.
 */
package com.quanozo.pushMessage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quanozo.R;

import java.util.Random;

public class YYXpushService extends Service {


    @Override
    @Nullable
    public  IBinder onBind(Intent intent) {
        Log.d("show", "YYXpushService.onBind");
        return  null;
    }

    @Override
    public void onCreate() {
        Log.d("show", "YYXpushService.onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("show", "YYXpushService.onStartCommand");

        // Seeding with nanoTime gives a varying notification id. Since cancelAll runs first, a
        // repeated id only replaces an already-cleared slot.
        int id = new Random(System.nanoTime()).nextInt();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Clears every notification this app has posted, so after notify only this one remains
        // from the service.
        notificationManager.cancelAll();
        Notification.Builder mBuilder = new Notification.Builder(this);
        mBuilder.setContentTitle("标题").setContentText("内容")
                .setWhen(System.currentTimeMillis()).setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true);
        Notification notification = mBuilder.build();

        PendingIntent clickPendingIntent = getClickPendingIntent(this);
        // The click intent is set on the built notification before notify, so the posted
        // notification carries it.
        notification.contentIntent = clickPendingIntent;

        notificationManager.notify(id, notification);
        // The default Service implementation returns START_STICKY, so a killed service may be
        // restarted with a null intent and post the notification again.
        return  super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        Log.d("show", "YYXpushService.onDestroy");
        super.onDestroy();
    }
    /**
     * The request code is the current time in milliseconds cast to int, and FLAG_UPDATE_CURRENT
     * replaces the extras of a matching pending intent.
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
}
