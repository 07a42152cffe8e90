/*
 * Drives third-party sign-in and binding through LoginActivity, BindTelephoneActivity,
 * SetPasswordActivity and BindThirdActivity. Each test first clears all platform accounts. It then
 * sets the profile a platform click should return with UMShareAPI.setAccount and prepares bindings
 * with bind() or members with register(). After clicking, it checks the JSON from told(), whose
 * "platforms" object is keyed by platform name, the strings in game(), and the activity started
 * next. Starts that may come after the click returns are read with next(); refusals are awaited
 * with waitForToast and assertNoReply.
 */
package com.quanozo.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quanozo.AppTestCase;
import com.quanozo.messageevent.HttpData_Bind;
import com.quanozo.messageevent.HttpData_ThirdLogin;
import com.quanozo.net.HttpTask;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyTest extends AppTestCase {
    @Before
    public void forgetAccounts() {
        // Sets null for every SHARE_MEDIA value, so that a profile set in one test cannot answer a
        // platform click in the next.
        for (SHARE_MEDIA p : SHARE_MEDIA.values()) {
            UMShareAPI.get(app).setAccount(p, null);
        }
    }

    @Test
    public void loginOfABoundAccountTellsTheGame() throws Exception {
        // Binds qq-10001 under QQ with an empty phone first, so that the QQ click finds a bound
        // uid and the game is told call "7".
        bind("", "qq-10001", "QQ", "1");
        UMShareAPI.get(app).setAccount(SHARE_MEDIA.QQ, profile("qq-10001"));
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("data", "{\"task\":\"\"}"));
        login.qq.performClick();
        JSONObject told = told();
        assertEquals("7", told.getString("call"));
        assertEquals("qq-10001", told.getJSONObject("platforms").getString("QQ"));
        assertTrue(game().contains("replaceScene DangqianScene"));
    }

    @Test
    public void loginOfAnUnboundAccountOpensPhoneBinding() throws Exception {
        UMShareAPI.get(app).setAccount(SHARE_MEDIA.SINA, profile("wb-20001"));
        // The task comes as a plain "task" extra here, not inside "data". It still reaches
        // BindTelephoneActivity together with the SINA profile fields and platformType "SINA".
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("task", "t2"));
        login.weibo.performClick();
        Intent next = next(login);
        assertEquals(BindTelephoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("wb-20001", next.getStringExtra("uid"));
        assertEquals("Ann", next.getStringExtra("name"));
        assertEquals("女", next.getStringExtra("gender"));
        assertEquals("http://img/a.png", next.getStringExtra("iconurl"));
        assertEquals("SINA", next.getStringExtra("platformType"));
        assertEquals("t2", next.getStringExtra("task"));
    }

    @Test
    public void bindingAPhoneWithAnAccountTellsTheGame() throws Exception {
        int memberId = register("13900000001", "pass1");
        // The phone is registered first, so go binds profileIntent's WEIXIN uid to that member.
        // told() carries the same member id and the task t3.
        BindTelephoneActivity b = bindPhone("wx-30001", "13900000001");
        b.btGo.performClick();
        JSONObject told = told();
        assertEquals(memberId, told.getInt("memberId"));
        assertEquals("wx-30001", told.getJSONObject("platforms").getString("WEIXIN"));
        assertEquals("t3", told.getString("task"));
        assertTrue(game().contains("replaceScene DangqianScene"));
    }

    @Test
    public void bindingANewPhoneSetsAPasswordAndRegisters() throws Exception {
        // An unregistered phone leads to SetPasswordActivity with phone and uid. Its go then opens
        // the gift screen, whose memberid matches told(), with t3 carried through both screens.
        BindTelephoneActivity b = bindPhone("wx-40001", "13900000002");
        b.btGo.performClick();
        Intent set = next(b);
        assertEquals(SetPasswordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("13900000002", set.getStringExtra("phone"));
        assertEquals("wx-40001", set.getStringExtra("uid"));
        SetPasswordActivity s = open(SetPasswordActivity.class, set);
        s.et_password.setText("abcd");
        s.btGo.performClick();
        Intent gift = next(s);
        assertEquals(RegisterCallBackActivity.class.getName(), gift.getComponent().getClassName());
        assertEquals("13900000002", gift.getStringExtra("account"));
        JSONObject told = told();
        assertEquals(told.getInt("memberId"), gift.getIntExtra("memberid", -1));
        assertEquals("t3", told.getString("task"));
    }

    @Test
    public void skipLinkBindsWithoutAPhone() throws Exception {
        BindTelephoneActivity b = open(BindTelephoneActivity.class, profileIntent("wx-50001"));
        // The dup link binds without a phone and reports call "1" with the WEIXIN uid.
        b.dup.performClick();
        JSONObject told = told();
        assertEquals("1", told.getString("call"));
        assertEquals("wx-50001", told.getJSONObject("platforms").getString("WEIXIN"));
    }

    @Test
    public void bindThirdBindsTheSignedInAccount() throws Exception {
        int memberId = register("13900000003", "pass1");
        UMShareAPI.get(app).setAccount(SHARE_MEDIA.QQ, profile("qq-60001"));
        // With an empty uid in the data, the button carries the bind label and binds the QQ
        // profile to the member.
        BindThirdActivity t = bindThird(memberId, "", "13900000003", "QQ");
        assertEquals("授权并绑定", t.btGo.getText().toString());
        t.btGo.performClick();
        JSONObject told = told();
        assertEquals(memberId, told.getInt("memberId"));
        assertEquals("qq-60001", told.getJSONObject("platforms").getString("QQ"));
    }

    @Test
    public void bindThirdUnbinds() throws Exception {
        int memberId = register("13900000004", "pass1");
        bind("13900000004", "wx-70001", "WEIXIN", "0");
        // With the bound uid passed in the data, the button carries the unbind label. Clicking it
        // removes WEIXIN from platforms and toasts success.
        BindThirdActivity t = bindThird(memberId, "wx-70001", "13900000004", "WEIXIN");
        assertEquals("解除绑定和授权", t.btGo.getText().toString());
        t.btGo.performClick();
        JSONObject told = told();
        assertEquals(memberId, told.getInt("memberId"));
        assertFalse(told.getJSONObject("platforms").has("WEIXIN"));
        assertTrue(ShadowToast.showedToast("解绑成功"));
    }

    @Test
    public void signInWithNoAccountOrAShortUidSendsNothing() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // No account is set for WEIXIN, so the failure toast prefix is read at once and the
        // progress bar is hidden.
        login.weixin.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败:"));
        assertEquals(View.GONE, login.progressBar2.getVisibility());

        // A four-character uid is refused like a missing authorization: the toast is awaited and
        // no HttpData_ThirdLogin answer may come.
        UMShareAPI.get(app).setAccount(SHARE_MEDIA.QQ, profile("1234"));
        login.qq.performClick();
        waitForToast("未获取到授权信息，请重试");
        assertEquals(View.GONE, login.progressBar2.getVisibility());
        assertNoReply(HttpData_ThirdLogin.class);
    }

    @Test
    public void wrongCodeIsRefusedBeforeSending() throws Exception {
        BindTelephoneActivity b = bindPhone("wx-80001", "13900000005");
        // "abcdef" replaces the code bindPhone typed, so the screen refuses it and no
        // HttpData_Bind answer arrives.
        b.yanzhengma.setText("abcdef");
        b.btGo.performClick();
        waitForToast("验证码错误");
        assertEquals(View.GONE, b.progressBar5.getVisibility());
        assertNoReply(HttpData_Bind.class);
    }

    @Test
    public void aUidBoundToAnotherMemberIsRefused() throws Exception {
        // wx-90001 is bound first with no phone, so binding it to a second, registered member must
        // fail with a toast and leave game() empty.
        bind("", "wx-90001", "WEIXIN", "1");
        int memberId = register("13900000006", "pass1");
        UMShareAPI.get(app).setAccount(SHARE_MEDIA.WEIXIN, profile("wx-90001"));
        bindThird(memberId, "", "13900000006", "WEIXIN").btGo.performClick();
        waitForToast("该账号已绑定其他用户");
        assertTrue(game().isEmpty());
    }

    /** BindTelephoneActivity as LoginActivity opens it, with the phone typed and its SMS code. */
    private BindTelephoneActivity bindPhone(String uid, String phone) throws Exception {
        BindTelephoneActivity b = open(BindTelephoneActivity.class, profileIntent(uid));
        b.etUsername.setText(phone);
        b.yanzhengma.setText(code(b.getyanzhengma));
        return b;
    }

    /**
     * Same name, gender and icon as profile(). The platform is WEIXIN and the task t3, which the
     * binding tests expect back in told().
     */
    private Intent profileIntent(String uid) {
        return new Intent().putExtra("uid", uid).putExtra("name", "Ann")
                .putExtra("gender", "女").putExtra("iconurl", "http://img/a.png")
                .putExtra("platformType", "WEIXIN").putExtra("task", "t3");
    }

    /**
     * BindThirdActivity reads all its input from one JSON "data" extra, with memberid as a number.
     */
    private BindThirdActivity bindThird(int memberId, String uid, String phone, String platform) throws Exception {
        JSONObject data = new JSONObject().put("memberid", memberId).put("uid", uid).put("phone", phone)
                .put("platform", platform).put("task", "t4");
        return open(BindThirdActivity.class, new Intent().putExtra("data", data.toString()));
    }

    private static Map<String, String> profile(String uid) {
        Map<String, String> p = new HashMap<>();
        p.put("uid", uid);
        p.put("name", "Ann");
        p.put("gender", "女");
        p.put("iconurl", "http://img/a.png");
        return p;
    }

    /**
     * Creates a binding through HttpTask.bind with phone, uid, platform and flag as given and the
     * rest fixed. It then awaits the HttpData_Bind answer, so later steps see the binding.
     */
    private void bind(String phone, String uid, String platform, String flag) throws Exception {
        new HttpTask(app).bind(phone, "", "Ann", uid, "", "女", platform, flag);
        reply(HttpData_Bind.class);
    }

    private static Intent next(Activity a) throws Exception {
        // peek leaves the intent queued while waitFor checks for it, and getNextStartedActivity
        // then removes it, so a second next() gives the start after it.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }
}
