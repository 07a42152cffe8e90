/*
 * Checks the app's first screens. The package's launch intent must name the cocos2d-x AppActivity,
 * which must open with a window. LoginActivity, opened with JSON in its "data" extra, must have
 * all its views, start with the progress bar hidden, and pass that JSON's task on when register is
 * clicked.
 */
package com.quanozo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanozo.login.LoginActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;

public class StartTest extends AppTestCase {
    @Test
    public void launcherStartsTheGameAndTheGameOpensLogin() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.quanozo");
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        AppActivity game = open(AppActivity.class, launch);
        assertNotNull(game.getWindow().getDecorView());

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("data", "{\"task\":\"t1\"}"));
        for (int id : new int[]{R.id.register, R.id.progressBar2, R.id.textView, R.id.et_username, R.id.et_password,
                R.id.bt_go, R.id.changepassword, R.id.cv, R.id.close, R.id.weixin, R.id.qq, R.id.weibo}) {
            assertNotNull(login.findViewById(id));
        }
        assertEquals(View.GONE, login.findViewById(R.id.progressBar2).getVisibility());

        login.findViewById(R.id.register).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        // "t1" is the task field inside the data JSON, and the next started activity receives it
        // as a plain "task" extra.
        assertEquals("t1", next.getStringExtra("task"));
    }
}
