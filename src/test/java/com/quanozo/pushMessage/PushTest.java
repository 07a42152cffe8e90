/*
 * Tests the forced-offline push and the screens around it. push() wraps a custom JSON in a message
 * body and starts AppPushService with it. A type "1" push for the logged-in member must broadcast
 * to OffLineNotification, whose receiver opens OffLineMessageActivity. Other tests open the
 * offline screen, the YYXpushService notification and the two dialog activities directly, then
 * check which activity each button starts, the toast shown or the service stopped. logIn() comes
 * first wherever the cached member id matters, because a push for any other memberId changes
 * nothing.
 */
package com.quanozo.pushMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.quanozo.AppTestCase;
import com.quanozo.R;
import com.quanozo.login.ChangePasswordActivity;
import com.quanozo.login.LoginActivity;
import com.quanozo.utils.AppUtils;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

public class PushTest extends AppTestCase {
    /** Registers the phone, logs it in through LoginActivity and returns the member id it cached. */
    private int logIn(String phone) throws Exception {
        int registered = register(phone, "1234");
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.et_username)).setText(phone);
        ((TextView) login.findViewById(R.id.et_password)).setText("1234");
        login.findViewById(R.id.bt_go).performClick();
        // The login finishes only after the click returns, hence the wait. registered + "" turns
        // the id into text to compare with the cache.
        waitFor(login::isFinishing);
        assertEquals(registered + "", AppUtils.readCache(app, "memberid"));
        return registered;
    }

    private void push(String custom) throws Exception {
        // custom goes in as a JSON string value, so its own JSON is escaped inside the body. Even
        // the truncated custom in the last test still makes a valid body.
        String body = new JSONObject().put("custom", custom).toString();
        Intent intent = new Intent(app, AppPushService.class).putExtra("body", body);
        Robolectric.buildService(AppPushService.class, intent).create().startCommand(0, 1);
    }

    /** Checks that the last broadcast went to OffLineNotification; returns the screen its receiver opened. */
    private Intent broadcastOpens() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The newest broadcast must target OffLineNotification by class. Idling the main looper
        // lets its receiver run before the started activity is read from the application.
        assertEquals(OffLineNotification.class.getName(), started(sent.get(sent.size() - 1)));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String started(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private OffLineMessageActivity offlineScreen() {
        return open(OffLineMessageActivity.class, new Intent());
    }

    @Test
    public void forcedOfflinePushForTheCachedMemberOpensTheOfflineScreen() throws Exception {
        int id = logIn("13800000001");
        // Type "1" with the cached member id leads to the offline screen, which, once opened,
        // sends CrossPlatformCallback with call "6" to the game.
        push("{\"type\":\"1\",\"memberId\":" + id + "}");
        Intent next = broadcastOpens();
        assertEquals(OffLineMessageActivity.class.getName(), started(next));
        open(OffLineMessageActivity.class, next);
        assertEquals("CrossPlatformCallback {\"call\":\"6\"}", game().get(game().size() - 1));
    }

    @Test
    public void offlineScreenButtons() {
        OffLineMessageActivity screen = offlineScreen();
        // xiugaimima opens ChangePasswordActivity, and chongxindenglu opens LoginActivity and
        // finishes the screen. close, on a fresh screen, returns to AppActivity.
        screen.xiugaimima.performClick();
        assertEquals(ChangePasswordActivity.class.getName(), started(shadowOf(screen).getNextStartedActivity()));
        screen.chongxindenglu.performClick();
        assertEquals(LoginActivity.class.getName(), started(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());

        screen = offlineScreen();
        screen.close.performClick();
        assertEquals(AppActivity.class.getName(), started(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void notificationTapOpensTheOfflineScreen() throws Exception {
        // Starting YYXpushService must post exactly one notification. Sending its contentIntent
        // goes through the same OffLineNotification broadcast as a push.
        Robolectric.buildService(YYXpushService.class).create().startCommand(0, 1);
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        posted.get(0).contentIntent.send();
        assertEquals(OffLineMessageActivity.class.getName(), started(broadcastOpens()));
    }

    @Test
    public void pushDialogTracksTheClickAndItsConfirmStopsThePushService() {
        DialogActivity screen = open(DialogActivity.class, new Intent().putExtra("body", "{\"title\":\"t1\"}"));
        // The click must appear in the UTrack log as "click t1", t1 being the title in the body
        // JSON.
        assertEquals("click t1", ShadowLog.getLogsForTag("UTrack").get(0).msg);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Work posted by the button runs only on idle, so the stopped service and finishing are
        // read afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(YYXpushService.class.getName(), started(shadowOf(app).getNextStoppedService()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void offlineDialogConfirmShowsTheToastAndOpensTheGame() {
        MessageAcitivty screen = open(MessageAcitivty.class, new Intent());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("下线"));
        assertEquals(AppActivity.class.getName(), started(shadowOf(screen).getNextStartedActivity()));
    }

    @Test
    public void pushesForAnotherMemberOfAnotherTypeWithBadJsonOrInTheBackgroundChangeNothing() throws Exception {
        int id = logIn("13800000002");
        // Four pushes that must do nothing: a memberId one above the cached id, type "2",
        // truncated JSON, and a valid forced-offline push while the app's process is listed as
        // background. The process list is set only before the last push.
        push("{\"type\":\"1\",\"memberId\":" + (id + 1) + "}");
        push("{\"type\":\"2\",\"memberId\":" + id + "}");
        push("{\"type\":\"1\",");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        push("{\"type\":\"1\",\"memberId\":" + id + "}");
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
