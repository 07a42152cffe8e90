/*
 * Runs the app without a device: the server replacement is started first and stopped in the
 * finally block, then the game's activity and the login screen are built in turn. The print method
 * walks the login screen's view tree depth first, printing a line for each visible view that has
 * text, a hint or a content description.
 */
package example;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanozo.login.LoginActivity;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * The README's example: starts the server replacement and the app under Robolectric, its host,
 * launches AppActivity, opens LoginActivity as the game does and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // 18086 is also the port AppTestCase starts the server on.
        AppServer server = AppServer.start(18086);
        try {
            // The package manager's launch Intent for com.quanozo, so AppActivity starts as it
            // would from the launcher.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quanozo");
            // setup() takes the activity through create, start and resume and makes it visible.
            AppActivity app = Robolectric.buildActivity(AppActivity.class, launch).setup().get();
            System.out.println("started " + app.getClass().getName());

            Intent open = new Intent(app, LoginActivity.class).putExtra("data", "{\"task\":\"t1\"}");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, open).setup().get();
            System.out.println("LoginActivity shows:");
            print(login.getWindow().getDecorView());
        } finally {
            // Stopping in finally frees the port even when building an activity throws.
            server.stop();
        }
    }

    private static void print(View view) {
        // Returning here also skips every child, so a hidden container hides its whole subtree,
        // whether it is INVISIBLE or GONE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is tested before TextView because it is a TextView subclass; for input fields
        // the hint is printed in brackets.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view.getContentDescription() != null) {
            System.out.println("  (" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
