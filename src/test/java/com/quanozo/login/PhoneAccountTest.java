package com.quanozo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quanozo.AppTestCase;
import com.quanozo.messageevent.HttpData_PIN;
import com.quanozo.messageevent.HttpData_Regiter;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.TimeData;
import com.quanozo.net.HttpTask;
import com.quanozo.utils.AppUtils;

import org.cocos2dx.cpp.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The phone-account jobs, through their screens, against the server replacement. */
public class PhoneAccountTest extends AppTestCase {
    /** Sees every bus message after the screens have (lowest priority). */
    public static class Replies {
        final List<MessageEvent> events = Collections.synchronizedList(new ArrayList<MessageEvent>());

        @Subscribe(priority = -1)
        public void on(MessageEvent event) {
            events.add(event);
        }
    }

    private final Replies replies = new Replies();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void listen() {
        EventBus.getDefault().register(replies);
    }

    @After
    public void closeScreens() {
        EventBus.getDefault().unregister(replies);
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent.setClass(app, type)).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Waits until a request's reply (and its toast) has reached the screens. */
    private void replied() throws Exception {
        waitFor(() -> replies.events.removeIf(e -> "201705271347".equals(e.getMessageName())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The reply of that type among the messages seen, or null. */
    private <T> T reply(Class<T> type) {
        synchronized (replies.events) {
            for (MessageEvent e : replies.events) {
                if (type.isInstance(e)) {
                    return type.cast(e);
                }
            }
        }
        return null;
    }

    /** Clicks a "get code" button and returns the code the server sent, or null if refused. */
    private String code(View button) throws Exception {
        TimeData.getInstance().setRun(false);
        replies.events.clear();
        button.performClick();
        replied();
        HttpData_PIN pin = reply(HttpData_PIN.class);
        return pin.getData() == null ? null : pin.getData().getNum();
    }

    /** A member registered from this device, as HttpTask.register does it; returns its id. */
    private int member(String phone, String password) throws Exception {
        replies.events.clear();
        new HttpTask(app).register(phone, password);
        replied();
        return reply(HttpData_Regiter.class).getData().getMember().getMemberId();
    }

    private LoginActivity login(String data, String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("data", data));
        login.etUsername.setText(phone);
        login.etPassword.setText(password);
        login.btGo.performClick();
        replied();
        return login;
    }

    /** The game's last CrossPlatformCallback message. */
    private static JSONObject lastCall() throws Exception {
        String last = null;
        for (String m : game()) {
            if (m.startsWith("CrossPlatformCallback ")) {
                last = m.substring("CrossPlatformCallback ".length());
            }
        }
        return new JSONObject(last);
    }

    private static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Test
    public void phoneLogin() throws Exception {
        int id = member("13800000001", "pass1");
        LoginActivity login = login("{\"task\":\"t1\"}", "13800000001", "pass1");
        assertEquals(String.valueOf(id), AppUtils.readCache(app, "memberid"));
        JSONObject call = lastCall();
        assertEquals("1", call.getString("call"));
        assertEquals("t1", call.getString("task"));
        assertEquals(id, call.getInt("memberId"));
        assertEquals("replaceScene DangqianScene", last(game()));
        assertTrue(login.isFinishing());

        login("{}", "13800000001", "pass1");
        assertEquals("7", lastCall().getString("call"));

        member("13800000002", "pass2");
        AppUtils.writeCache(app, "devicekey", "other");
        Intent next = shadowOf(login("{\"task\":\"t2\"}", "13800000002", "pass2")).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("phone"));
        assertEquals("pass2", next.getStringExtra("password"));
        assertEquals("t2", next.getStringExtra("task"));
    }

    @Test
    public void newDeviceIsVerifiedWithSmsCode() throws Exception {
        int id = member("13800000011", "pass1");
        AppUtils.writeCache(app, "devicekey", "other");
        AuthenticationActivity auth = open(AuthenticationActivity.class, new Intent()
                .putExtra("phone", "13800000011").putExtra("password", "pass1").putExtra("task", "t3"));
        auth.yanzhengma.setText(code(auth.getyanzhengma));
        auth.btGo.performClick();
        replied();
        JSONObject call = lastCall();
        assertEquals("t3", call.getString("task"));
        assertEquals(id, call.getInt("memberId"));
        assertEquals("replaceScene DangqianScene", last(game()));
        assertTrue(auth.isFinishing());

        login("{}", "13800000011", "pass1");
        assertEquals("7", lastCall().getString("call"));
        assertEquals(String.valueOf(id), AppUtils.readCache(app, "memberid"));
    }

    @Test
    public void registerOpensTheGiftScreen() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("task", ""));
        register.etUsername.setText("13800000021");
        register.yanzhengma.setText(code(register.getyanzhengma));
        register.etPassword.setText("pass21");
        register.btGo.performClick();
        replied();
        JSONObject call = lastCall();
        assertEquals("7", call.getString("call"));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterCallBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(call.getInt("memberId"), next.getIntExtra("memberid", -1));
        assertEquals("13800000021", next.getStringExtra("account"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void giftScreenShowsTheGiftAndItsButtonsSwitchScene() throws Exception {
        int id = member("13800000031", "pass1");
        Intent intent = new Intent().putExtra("memberid", id).putExtra("account", "13800000031");
        String[][] buttons = {{"bookroom", "BookRoomScene"}, {"seehongbao", "Parent_Hongbao"}, {"close", "DangqianScene"}};
        for (String[] button : buttons) {
            RegisterCallBackActivity gift = open(RegisterCallBackActivity.class, intent);
            replied();
            assertEquals("10元", gift.textView4.getText().toString());
            assertEquals("福利二：10元购书红包已入账", gift.fuli2.getText().toString());
            gift.findViewById(gift.getResources().getIdentifier(button[0], "id", "com.quanozo")).performClick();
            assertEquals("replaceScene " + button[1], last(game()));
            assertEquals(AppActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        int id = member("13800000041", "old1");
        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent().putExtra("changepassword", false));
        change.etUsername.setText("13800000041");
        change.yanzhengma.setText(code(change.getyanzhengma));
        change.etPassword.setText("new41");
        change.btGo.performClick();
        replied();
        assertEquals("新密码生效", ShadowToast.getTextOfLatestToast());

        login("{}", "13800000041", "new41");
        assertEquals(id, lastCall().getInt("memberId"));
    }

    @Test
    public void logOutEndsTheLoginAndTellsTheGame() throws Exception {
        int id = member("13800000051", "pass1");
        login("{}", "13800000051", "pass1");
        assertTrue(server.loggedIn(id));
        OffLineActivity off = open(OffLineActivity.class, new Intent().putExtra("data",
                "{\"task\":\"t5\",\"account\":\"13800000051\",\"memberid\":" + id + "}"));
        off.btGo.performClick();
        JSONObject call = lastCall();
        assertEquals("1", call.getString("call"));
        assertEquals("t5", call.getString("task"));
        waitFor(() -> !server.loggedIn(id));
    }

    @Test
    public void loginRefusesWrongPasswordAndBadPhone() throws Exception {
        member("13800000061", "pass1");
        login("{}", "13800000061", "wrong");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(game().isEmpty());

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("data", "{}"));
        login.etUsername.setText("1380000006");
        login.etPassword.setText("pass1");
        login.btGo.performClick();
        assertEquals("账号或者密码输入有误！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.progressBar2.getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerRefusesWrongCodeAndTakenPhone() throws Exception {
        member("13800000071", "pass1");
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        register.etUsername.setText("13800000071");
        assertEquals(null, code(register.getyanzhengma));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        register.etUsername.setText("13800000072");
        String code = code(register.getyanzhengma);
        register.yanzhengma.setText(code.equals("000000") ? "111111" : "000000");
        register.etPassword.setText("pass72");
        register.btGo.performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, register.progressBar4.getVisibility());

        // The code came for another phone: the server refuses the taken one.
        register.yanzhengma.setText(code);
        register.etUsername.setText("13800000071");
        ShadowToast.reset();
        register.btGo.performClick();
        replied();
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertTrue(game().isEmpty());
        assertFalse(register.isFinishing());
    }

    @Test
    public void changePasswordOfUnknownPhoneShowsServerDesc() throws Exception {
        member("13800000081", "pass1");
        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent());
        change.etUsername.setText("13800000081");
        change.yanzhengma.setText(code(change.getyanzhengma));
        change.etUsername.setText("13800000089");
        change.etPassword.setText("new89");
        ShadowToast.reset();
        change.btGo.performClick();
        replied();
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }
}
