/*
 * Drives the phone-number account screens through clicks: login, the device check in
 * AuthenticationActivity, registration, the gift screen, password change and log-out. Accounts are
 * first set up with register(). The test then fills the EditText fields and clicks the go button
 * or a link, and awaits the expected HttpData answer with reply(). Results are read back from the
 * member id AppUtils caches, the JSON told() returns, the strings game() lists, Robolectric's
 * record of started activities and toasts, and server.loggedIn. One test builds the Retrofit
 * requests directly to check where passwords are placed.
 */
package com.quanozo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quanozo.AppTestCase;
import com.quanozo.R;
import com.quanozo.messageevent.HttpData_ChangePassword;
import com.quanozo.messageevent.HttpData_PhoneLogin;
import com.quanozo.messageevent.HttpData_RegisterGive;
import com.quanozo.messageevent.HttpData_Regiter;
import com.quanozo.net.Requset;
import com.quanozo.utils.AppUtils;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The phone-account jobs, through their screens, against the server replacement. */
public class PhoneAccountTest extends AppTestCase {
    /**
     * Opens LoginActivity with the given data JSON, types phone and password and clicks go. It
     * then calls reply(HttpData_PhoneLogin.class), so callers assert only after the login answer
     * is in. The returned screen lets them check isFinishing or the activity it started.
     */
    private LoginActivity login(String data, String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("data", data));
        login.etUsername.setText(phone);
        login.etPassword.setText(password);
        login.btGo.performClick();
        reply(HttpData_PhoneLogin.class);
        return login;
    }

    /**
     * An empty list gives null instead of throwing, so a scene check against an empty game() fails
     * as a plain mismatch.
     */
    private static String last(List<String> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @Test
    public void phoneLogin() throws Exception {
        int id = register("13800000001", "pass1");
        LoginActivity login = login("{\"task\":\"t1\"}", "13800000001", "pass1");
        // The cache keeps the member id as text, hence String.valueOf on the int that register()
        // returned.
        assertEquals(String.valueOf(id), AppUtils.readCache(app, "memberid"));
        JSONObject call = told();
        // On the first login with task t1, told() reports call "1" with that task and the member
        // id, game() ends with the DangqianScene switch and LoginActivity finishes.
        assertEquals("1", call.getString("call"));
        assertEquals("t1", call.getString("task"));
        assertEquals(id, call.getInt("memberId"));
        assertEquals("replaceScene DangqianScene", last(game()));
        assertTrue(login.isFinishing());

        // Logging the same account in again with data {} is expected to report call "7" instead of
        // "1".
        login("{}", "13800000001", "pass1");
        assertEquals("7", told().getString("call"));

        register("13800000002", "pass2");
        // Writing another value into the cached devicekey sends this login to
        // AuthenticationActivity instead. The phone, password and task go along, so that screen
        // can finish the login after the SMS code.
        AppUtils.writeCache(app, "devicekey", "other");
        Intent next = shadowOf(login("{\"task\":\"t2\"}", "13800000002", "pass2")).getNextStartedActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000002", next.getStringExtra("phone"));
        assertEquals("pass2", next.getStringExtra("password"));
        assertEquals("t2", next.getStringExtra("task"));
    }

    @Test
    public void newDeviceIsVerifiedWithSmsCode() throws Exception {
        int id = register("13800000011", "pass1");
        AppUtils.writeCache(app, "devicekey", "other");
        AuthenticationActivity auth = open(AuthenticationActivity.class, new Intent()
                .putExtra("phone", "13800000011").putExtra("password", "pass1").putExtra("task", "t3"));
        // code() takes the get-code button and yields the code for the typed phone, which is
        // entered before go is clicked.
        auth.yanzhengma.setText(code(auth.getyanzhengma));
        auth.btGo.performClick();
        reply(HttpData_PhoneLogin.class);
        JSONObject call = told();
        assertEquals("t3", call.getString("task"));
        assertEquals(id, call.getInt("memberId"));
        assertEquals("replaceScene DangqianScene", last(game()));
        assertTrue(auth.isFinishing());

        // After the SMS check, a plain login of the same account completes: told() reports call
        // "7" and the member id is in the cache.
        login("{}", "13800000011", "pass1");
        assertEquals("7", told().getString("call"));
        assertEquals(String.valueOf(id), AppUtils.readCache(app, "memberid"));

        for (int link : new int[]{R.id.changepassword, R.id.register}) {
            // Each link gets a fresh screen opened with only a task, and both must start their
            // target with "t3" passed on.
            auth = open(AuthenticationActivity.class, new Intent().putExtra("task", "t3"));
            auth.findViewById(link).performClick();
            Intent next = shadowOf(auth).getNextStartedActivity();
            assertEquals(link == R.id.register ? RegisterActivity.class.getName() : ChangePasswordActivity.class.getName(),
                    next.getComponent().getClassName());
            assertEquals("t3", next.getStringExtra("task"));
        }
    }

    @Test
    public void registerOpensTheGiftScreen() throws Exception {
        RegisterActivity register = open(RegisterActivity.class, new Intent().putExtra("task", ""));
        // textView2 opens the privacy page as an ACTION_VIEW intent, before any form input.
        register.textView2.performClick();
        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://www.sample-books.example/privacy.html", terms.getDataString());
        register.etUsername.setText("13800000021");
        register.yanzhengma.setText(code(register.getyanzhengma));
        register.etPassword.setText("pass21");
        register.btGo.performClick();
        // After the HttpData_Regiter answer, the new member id must match in told() and in the
        // "memberid" extra of RegisterCallBackActivity. The -1 default makes a missing extra fail
        // unless the id were -1.
        reply(HttpData_Regiter.class);
        JSONObject call = told();
        assertEquals("7", call.getString("call"));
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(RegisterCallBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(call.getInt("memberId"), next.getIntExtra("memberid", -1));
        assertEquals("13800000021", next.getStringExtra("account"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void giftScreenShowsTheGiftAndItsButtonsSwitchScene() throws Exception {
        int id = register("13800000031", "pass1");
        Intent intent = new Intent().putExtra("memberid", id).putExtra("account", "13800000031");
        // Each row pairs a view id name on the gift screen with the scene its click must request.
        // getIdentifier turns the name into the id at run time.
        String[][] buttons = {{"bookroom", "BookRoomScene"}, {"seehongbao", "Parent_Hongbao"}, {"close", "DangqianScene"}};
        for (String[] button : buttons) {
            // A fresh gift screen for every button, because each button starts AppActivity. The
            // texts are checked only after reply() for HttpData_RegisterGive, which fills them.
            RegisterCallBackActivity gift = open(RegisterCallBackActivity.class, intent);
            reply(HttpData_RegisterGive.class);
            assertEquals("10元", gift.textView4.getText().toString());
            assertEquals("福利二：10元购书红包已入账", gift.fuli2.getText().toString());
            gift.findViewById(gift.getResources().getIdentifier(button[0], "id", "com.quanozo")).performClick();
            assertEquals("replaceScene " + button[1], last(game()));
            assertEquals(AppActivity.class.getName(), shadowOf(gift).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void changePasswordThenLogInWithTheNewOne() throws Exception {
        int id = register("13800000041", "old1");
        // The code is fetched for the same phone that is then submitted with the new password. The
        // toast alone does not prove the change; the login with new41 returning the same member id
        // does.
        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent().putExtra("changepassword", false));
        change.etUsername.setText("13800000041");
        change.yanzhengma.setText(code(change.getyanzhengma));
        change.etPassword.setText("new41");
        change.btGo.performClick();
        reply(HttpData_ChangePassword.class);
        assertEquals("新密码生效", ShadowToast.getTextOfLatestToast());

        login("{}", "13800000041", "new41");
        assertEquals(id, told().getInt("memberId"));
    }

    @Test
    public void logOutEndsTheLoginAndTellsTheGame() throws Exception {
        int id = register("13800000051", "pass1");
        login("{}", "13800000051", "pass1");
        // loggedIn must be true here, so that its later turning false shows the log-out reached
        // the server.
        assertTrue(server.loggedIn(id));
        OffLineActivity off = open(OffLineActivity.class, new Intent().putExtra("data",
                "{\"task\":\"t5\",\"account\":\"13800000051\",\"memberid\":" + id + "}"));
        off.btGo.performClick();
        JSONObject call = told();
        assertEquals("1", call.getString("call"));
        assertEquals("t5", call.getString("task"));
        // Checked with waitFor rather than assertFalse, so the server side may change only after
        // the click has returned.
        waitFor(() -> !server.loggedIn(id));
    }

    @Test
    public void loginRefusesWrongPasswordAndBadPhone() throws Exception {
        register("13800000061", "pass1");
        // With a wrong password, login() still awaits the reply, but the screen stays open, shows
        // the refusal toast and game() gets nothing.
        assertFalse(login("{}", "13800000061", "wrong").isFinishing());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(game().isEmpty());

        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("data", "{}"));
        // "1380000006" has 10 digits, one fewer than the phones that succeed. It is refused at
        // once: the toast is read straight after the click with no reply() in between, and the
        // progress bar is GONE.
        login.etUsername.setText("1380000006");
        login.etPassword.setText("pass1");
        login.btGo.performClick();
        assertEquals("账号或者密码输入有误！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.progressBar2.getVisibility());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordsGoInTheBodyNotTheUrl() throws Exception {
        // A bare Retrofit client on the app's server_url creates the four calls. Call.request()
        // only builds each OkHttp request without sending it, so URL and body can be inspected
        // offline.
        Requset requset = new Retrofit.Builder().baseUrl(app.getString(R.string.server_url))
                .addConverterFactory(GsonConverterFactory.create()).build().create(Requset.class);
        Map<String, String> login = new HashMap<>();
        login.put("password", "secret1");
        for (Call<?> call : Arrays.asList(requset.getHttpData_ChangePassword_Post("13800000091", "secret1", "android"),
                requset.getHttpData_PhoneLogin_Post(login), requset.getHttpData_Register_Post(login), requset.getHttpData_Bind_Post(login))) {
            Buffer body = new Buffer();
            // The body is copied into an okio Buffer to read it as text, where "password=secret1"
            // is the form-encoded field. The full URL, query included, must not contain the
            // password.
            call.request().body().writeTo(body);
            assertFalse(call.request().url().toString().contains("secret1"));
            assertTrue(body.readUtf8().contains("password=secret1"));
        }
    }

    @Test
    public void registerRefusesWrongCodeAndTakenPhone() throws Exception {
        register("13800000071", "pass1");
        RegisterActivity register = open(RegisterActivity.class, new Intent());
        register.etUsername.setText("13800000071");
        // Asking for a code for an already registered phone gives null from code() and the
        // taken-phone toast.
        assertEquals(null, code(register.getyanzhengma));
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        register.etUsername.setText("13800000072");
        String code = code(register.getyanzhengma);
        // This picks a code sure to differ from the real one: if "000000" was sent, "111111" is
        // typed, otherwise "000000".
        register.yanzhengma.setText(code.equals("000000") ? "111111" : "000000");
        register.etPassword.setText("pass72");
        register.btGo.performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, register.progressBar4.getVisibility());

        // The code came for another phone: the server refuses the taken one.
        register.yanzhengma.setText(code);
        register.etUsername.setText("13800000071");
        // Cleared so that the toast checked next can only come from this second submit.
        ShadowToast.reset();
        register.btGo.performClick();
        reply(HttpData_Regiter.class);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
        assertTrue(game().isEmpty());
        assertFalse(register.isFinishing());
    }

    @Test
    public void changePasswordOfUnknownPhoneShowsServerDescAnd888888TheDeviceKey() throws Exception {
        register("13800000081", "pass1");
        ChangePasswordActivity change = open(ChangePasswordActivity.class, new Intent());
        // "888888" typed as the phone makes go show AppUtils.DeviceKey as a toast, with no reply
        // awaited.
        change.etUsername.setText("888888");
        change.btGo.performClick();
        assertTrue(ShadowToast.showedToast(AppUtils.DeviceKey(app)));
        change.etUsername.setText("13800000081");
        change.yanzhengma.setText(code(change.getyanzhengma));
        // The code is fetched for the registered 081 and the phone then switched to the
        // unregistered 089. The request still goes out, and the toast is the server's answer for
        // an unknown phone.
        change.etUsername.setText("13800000089");
        change.etPassword.setText("new89");
        ShadowToast.reset();
        change.btGo.performClick();
        reply(HttpData_ChangePassword.class);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
    }
}
