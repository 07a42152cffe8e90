package com.quanozo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quanozo.messageevent.HttpData_PIN;
import com.quanozo.messageevent.HttpData_Regiter;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.TimeData;
import com.quanozo.net.HttpTask;

import org.cocos2dx.lib.Cocos2dxGame;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import server.AppServer;

/**
 * Runs the screens under Robolectric against the server replacement, on the address that the
 * string resource server_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static AppServer server;
    protected final Application app = RuntimeEnvironment.getApplication();
    private final List<MessageEvent> replies = new CopyOnWriteArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws InterruptedException {
        // Another run on this machine may hold the port for a while: wait for it.
        for (int i = 0; server == null; i++) {
            try {
                server = AppServer.start(18086);
            } catch (RuntimeException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        server = null;
    }

    @Before
    public void stopCountdown() {
        TimeData.getInstance().setRun(false);
    }

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Hands the screens' queued messages over now: EventBus stops delivering on the main
        // thread for good if its message is dropped with the looper at the end of the test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every bus message as it is posted, after the screens' main-thread deliveries are queued. */
    @Subscribe(priority = -1)
    public void onReply(MessageEvent event) {
        replies.add(event);
    }

    /**
     * Waits for a reply of that type and for the "201705271347" (hide the bar) that HttpTask posts
     * after it, lets the screens handle them, and takes the reply off the list.
     */
    protected <T> T reply(Class<T> type) throws Exception {
        waitFor(() -> answered(type) >= 0);
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(replies.remove(answered(type)));
    }

    /** Where the first message of that type is, once a "201705271347" has come after it; else -1. */
    private int answered(Class<?> type) {
        List<MessageEvent> seen = new ArrayList<>(replies);
        for (int i = 0; i < seen.size(); i++) {
            if (type.isInstance(seen.get(i))) {
                return seen.subList(i, seen.size()).stream().anyMatch(e -> "201705271347".equals(e.getMessageName())) ? i : -1;
            }
        }
        return -1;
    }

    /** Gives the server time to answer, then checks that no message of that type came. */
    protected void assertNoReply(Class<?> type) throws Exception {
        Thread.sleep(300);
        waitFor(() -> true);
        assertFalse(replies.stream().anyMatch(type::isInstance));
    }

    /** Builds and sets up the screen; every screen opened is destroyed after the test. */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        screens.add(screen);
        return screen.get();
    }

    /** A member registered from this device, as HttpTask.register does it; returns its id. */
    protected int register(String phone, String password) throws Exception {
        new HttpTask(app).register(phone, password);
        return reply(HttpData_Regiter.class).getData().getMember().getMemberId();
    }

    /** Clicks a "get code" button and returns the code the server sent, or null if refused. */
    protected String code(View button) throws Exception {
        TimeData.getInstance().setRun(false);
        button.performClick();
        HttpData_PIN pin = reply(HttpData_PIN.class);
        return pin.getData() == null ? null : pin.getData().getNum();
    }

    /** Runs the main thread's work until the condition holds, for at most ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Waits until a toast with this text shows. */
    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** What the game was told, in order. */
    protected static List<String> game() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxGame.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The last CrossPlatformCallback message the game got, once it has got one. */
    protected static JSONObject told() throws Exception {
        String prefix = "CrossPlatformCallback ";
        waitFor(() -> game().stream().anyMatch(m -> m.startsWith(prefix)));
        return new JSONObject(game().stream().filter(m -> m.startsWith(prefix)).reduce((a, b) -> b).get()
                .substring(prefix.length()));
    }
}
