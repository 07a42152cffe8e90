package com.quanozo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quanozo.messageevent.TimeData;

import org.cocos2dx.lib.Cocos2dxGame;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.AppServer;

/**
 * Runs the screens under Robolectric against the server replacement, on the address that the
 * string resource server_url names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static AppServer server;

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
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** What the game was told, in order. */
    protected static List<String> game() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxGame.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
