/*
 * Runs the login screen: phone-and-password login through HttpTask, or WeChat, QQ and Sina Weibo
 * login through UMShareAPI, which authorizes, fetches the profile and then asks HttpTask whether
 * that account is registered. Replies and failures arrive as MessageEvent posts on EventBus, which
 * OnEventBusListener dispatches by message name on the main thread. A success goes to the native
 * side as JSON through AppActivity.CrossPlatformCallback and closes the screen, while an unbound
 * account moves on to a binding or authentication screen. The task read in onCreate rides into
 * every follow-up screen and native callback, and saved instance state lets a half-finished
 * third-party login resume.
 */
package com.quanozo.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.BaseActivity;
import com.quanozo.MyScene;
import com.quanozo.R;
import com.quanozo.messageevent.HttpData_PhoneLogin;
import com.quanozo.messageevent.HttpData_ThirdLogin;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.ToastData;
import com.quanozo.net.HttpTask;
import com.quanozo.utils.AppUtils;
import com.quanozo.utils.CppUtils;
import com.quanozo.utils.StandardUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.cpp.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * These hold the third-party profile from m_UMAuthListener. Being static, they outlive this
     * instance, and they are what the status-3 branch of OnEventBusListener forwards to
     * BindTelephoneActivity.
     */
    private static String m_uid = "";
    private static String m_name = "";
    private static String m_gender = "";
    private static String m_iconurl = "";
    private static String TAG = "LoginActivity";
    @InjectView(R.id.register)
    TextView register;
    @InjectView(R.id.progressBar2)
    ProgressBar progressBar2;
    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.et_username)
    EditText etUsername;
    @InjectView(R.id.et_password)
    EditText etPassword;
    @InjectView(R.id.bt_go)
    Button btGo;
    @InjectView(R.id.changepassword)
    TextView changepassword;
    @InjectView(R.id.cv)
    CardView cv;
    @InjectView(R.id.close)
    ImageButton close;
    @InjectView(R.id.weixin)
    ImageView weixin;
    @InjectView(R.id.qq)
    ImageView qq;
    @InjectView(R.id.weibo)
    ImageView weibo;
    /**
     * Static record of the last listener started: "授权的回调" for authListener or "获取用户信息的回调" for
     * m_UMAuthListener. It is saved as callback, and onCreate uses it to reattach that listener
     * after recreation.
     */
    private static String m_recallback = null;
    /**
     * The bundle last given to onSaveInstanceState; onDestroy writes the spinner's visibility into
     * it.
     */
    private Bundle m_outState;
    /**
     * The platform used by every UMShareAPI call, and sent as text to HttpTask and
     * BindTelephoneActivity. A click sets it or saved state restores it; otherwise it stays
     * WEIXIN.
     */
    private SHARE_MEDIA m_platform = SHARE_MEDIA.WEIXIN;
    /**
     * Empty means no task; callbackJNILogin then sends call "7" instead of call "1" with the task.
     */
    private String m_Task = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Every step sits in one try, so a failure in any step is only logged. The steps after it,
        // including restoring saved state, are then skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);

            // Binding needs the layout set just above. EventBus registration pairs with the
            // unregister in onDestroy.
            ButterKnife.inject(this);
            progressBar2.setVisibility(View.GONE);
            EventBus.getDefault().register(this);

            // The task comes from the "task" key of the JSON in the "data" extra. When that is
            // null or empty, a plain "task" extra is used, defaulting to "". With no extras,
            // m_Task keeps its initial "".
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String json = bundle.getString("data");
                HashMap<String, String> hashMap = StandardUtils.JsonToHashMap(json);
                m_Task = hashMap.get("task");
            }
            if (bundle != null && (m_Task == null || m_Task.isEmpty())) {
                m_Task = bundle.getString("task", "");
            }
            // Only a recreated activity has saved state. This restores the platform, the spinner
            // and any third-party login in progress from keys written by onSaveInstanceState.
            if (savedInstanceState != null) {
                m_recallback = savedInstanceState.getString("callback", "");

                // Only WEIXIN, SINA and QQ are mapped back; any other stored string keeps the
                // WEIXIN default.
                String pf = savedInstanceState.getString("platform", "WEIXIN");
                if (pf != null) {
                    switch (pf) {
                        case "WEIXIN":
                            m_platform = SHARE_MEDIA.WEIXIN;
                            break;
                        case "SINA":
                            m_platform = SHARE_MEDIA.SINA;
                            break;
                        case "QQ":
                            m_platform = SHARE_MEDIA.QQ;
                            break;
                    }
                }

                // The saved callback name picks which listener receives the result UMShareAPI
                // recovers from the bundle. An unrecognised name reattaches neither listener.
                if (m_recallback != null && !m_recallback.isEmpty()) {
                    switch (m_recallback) {
                        case "授权的回调":
                            UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, authListener);
                            break;
                        case "获取用户信息的回调":
                            UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, m_UMAuthListener);
                            break;
                    }

                }
                // A missing key reads as 0, which is View.VISIBLE, so it shows the bar.
                int code = savedInstanceState.getInt("progressBar");
                if (code == View.VISIBLE) {
                    progressBar2.setVisibility(View.VISIBLE);
                } else {
                    progressBar2.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.e("201705271019", e.toString());
        }
    }

    @OnClick(R.id.close)
    public void click_close() {
        onBackPressed();
    }


    /**
     * Only an 11-character phone with a non-empty password is sent. For example, "13800000000"
     * with "abc" goes through, while "1380000000" (10 characters) only shows the error toast. The
     * spinner is shown before the request, and OnEventBusListener's index-2 branch handles
     * HttpData_PhoneLogin replies.
     */
    @OnClick(R.id.bt_go)
    public void bt_go() {
        String phone = etUsername.getText().toString();
        String password = etPassword.getText().toString();
        if (phone.length() == 11 && password.length() > 0) {
            progressBar2.setVisibility(View.VISIBLE);
            new HttpTask(this).phoneLogin(phone, password, false);
        } else {
            Toast.makeText(this, "账号或者密码输入有误！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the spinner, then maps the clicked id to a platform; an id outside the three leaves
     * m_platform unchanged. An already authorized platform skips straight to the profile fetch.
     * Otherwise doOauthVerify runs first and authListener continues from there.
     */
    @OnClick({R.id.weixin, R.id.qq, R.id.weibo})
    public void onViewClicked(View view) {
        try {
            progressBar2.setVisibility(View.VISIBLE);
            switch (view.getId()) {
                case R.id.weixin:
                    m_platform = SHARE_MEDIA.WEIXIN;
                    break;
                case R.id.qq:
                    m_platform = SHARE_MEDIA.QQ;
                    break;
                case R.id.weibo:
                    m_platform = SHARE_MEDIA.SINA;
                    break;
            }
            boolean isauth = UMShareAPI.get(this).isAuthorize(this, m_platform);
            if (isauth) {
                UMShareAPI.get(this).getPlatformInfo(this, m_platform, m_UMAuthListener);
            } else {
                UMShareAPI.get(this).doOauthVerify(this, m_platform, authListener);
            }
        } catch (Exception e) {
            Log.e("201705261533", e.toString());
        }
    }

    /**
     * Forwards every activity result to UMShareAPI so a platform's login screen can report back to
     * the listener that started it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        if (m_outState != null) {
            m_outState.putInt("progressBar", progressBar2.getVisibility());
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //平台授权
    private UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param share_media 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // Records which listener is active so a recreated activity can reattach it.
            // m_UMAuthListener.onStart overwrites this with its own name once the profile fetch
            // starts.
            m_recallback = "授权的回调";
        }

        /**
         * @desc 授权成功的回调
         * @param share_media 平台名称
         * @param i 行为序号，用于区分授权/分享/登录
         * @param map 用户资料 返回授权数据
         */
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // The authorization data in map is not used. Success always continues with
            // getPlatformInfo for m_platform, so both branches of onViewClicked(View) end in
            // m_UMAuthListener.
            UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, m_platform, m_UMAuthListener);
        }

        /**
         * @desc 授权失败的回调
         * @param share_media 平台名称
         * @param i 行为序号，用于区分授权/分享/登录
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // A failed or cancelled authorization shows a toast and posts the event named
            // 201705271347. Its only effect in OnEventBusListener is hiding progressBar2.
            // m_UMAuthListener reacts to failure and cancellation the same way.
            Toast.makeText(LoginActivity.this, "授权失败:" + throwable.toString(), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }

        /**
         * @desc 授权取消的回调
         * @param share_media 平台名称
         * @param i 行为序号，用于区分授权/分享/登录
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }
    };

    /**
     * Receives the platform profile. It runs directly when onViewClicked(View) finds the platform
     * already authorized, and also after authListener succeeds.
     */
    private UMAuthListener m_UMAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param share_media 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            m_recallback = "获取用户信息的回调";
        }

        /**
         * @desc 授权成功的回调
         * @param share_media 平台名称
         * @param i 行为序号，用于区分授权/分享/登录
         * @param map 用户资料 返回授权数据
         */
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            try {
                m_uid = map.get("uid");
                m_name = map.get("name");
                m_gender = map.get("gender");
                m_iconurl = map.get("iconurl");
                // A uid shorter than five characters, such as "1234", counts as no authorization:
                // the user is told to retry and the spinner is hidden. A longer one, such as
                // "12345", goes on to the registration check.
                if (m_uid.length() < 5) {
                    Toast.makeText(LoginActivity.this, "未获取到授权信息，请重试", Toast.LENGTH_SHORT).show();
                    progressBar2.setVisibility(View.GONE);
                } else {
                    // Passes the profile and platform name to HttpTask; OnEventBusListener's
                    // index-1 branch handles HttpData_ThirdLogin replies. The stored authorization
                    // for m_platform is then removed, with a listener that ignores every outcome.
                    new HttpTask(LoginActivity.this).Determine_whether_the_third_party_account_has_been_registered(m_name, m_uid, m_iconurl, m_gender, m_platform.toString());

                    //移除授权
                    UMShareAPI.get(LoginActivity.this).deleteOauth(LoginActivity.this, m_platform, new UMAuthListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media, int i) {
                        }
                    });
                }
            } catch (Exception e) {
                Log.e("201706021107", e.toString());
            }
        }

        /**
         * @desc 授权失败的回调
         * @param share_media 平台名称
         * @param i 行为序号，用于区分授权/分享/登录
         * @param throwable 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(LoginActivity.this, "授权失败:" + throwable.toString(), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }

        /**
         * @desc 授权取消的回调
         * @param share_media 平台名称
         * @param i 行为序号，用于区分授权/分享/登录
         */
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }
    };


    /**
     * The message name is first turned into an index, and the index then picks the handler; names
     * not listed map to -1 and are ignored. Each branch casts the event to the subtype its name
     * implies. An event posted under one of these names with another type throws
     * ClassCastException, which the outer catch logs. ThreadMode.MAIN lets the branches touch
     * views and start activities directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventBusListener(MessageEvent event) {
        try {
            String messageName = event.getMessageName();
            int index = 0;
            switch (messageName) {
                case "201705262035":
                    index = 0;
                    break;
                case "201705262024"://登录
                    index = 1;
                    break;
                case "201705262025":
                    index = 2;
                    break;
                case "201705271347":
                    index = 3;
                    break;
                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 0:
                    // The casts here and below assume each message name is posted with its
                    // matching subtype. An empty toast text shows nothing.
                    ToastData toastData = (ToastData) event;
                    String s = toastData.getText();
                    if (!s.isEmpty()) {
                        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    HttpData_ThirdLogin httpCallData = (HttpData_ThirdLogin) event;
                    switch (httpCallData.getStatus()) {
                        // Status 1 hands the login data to callbackJNILogin, which finishes the
                        // activity; the toast call comes after that.
                        case 1:

                            //登录成功后
                            callbackJNILogin(httpCallData.getData().toJson());
                            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
                            break;
                        // The profile saved by m_UMAuthListener is forwarded with the platform
                        // name and task, and this screen closes. An empty uid means no profile
                        // arrived, so only a toast is shown and this screen stays.
                        case 3:
                            //如果当前没绑定手机
                            if (m_uid == null || m_uid.isEmpty()) {
                                Toast.makeText(LoginActivity.this, "授权信息空,请重新授权", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(this, BindTelephoneActivity.class);
                                intent.putExtra("uid", m_uid);
                                intent.putExtra("name", m_name);
                                intent.putExtra("gender", m_gender);
                                intent.putExtra("iconurl", m_iconurl);
                                intent.putExtra("platformType", m_platform.toString());
                                intent.putExtra("task", m_Task);
                                startActivity(intent);
                                finish();
                            }
                            break;
                        // Any other third-party status shows the reply's message and keeps this
                        // screen open.
                        default:
                            Toast.makeText(this, httpCallData.getMessage(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 2:
                    try {
                        HttpData_PhoneLogin httpCallData2 = (HttpData_PhoneLogin) event;
                        switch (httpCallData2.getStatus()) {
                            case 1:
                                // The member id is cached as text, so 42 becomes "42". This
                                // happens before the JSON goes to callbackJNILogin, which finishes
                                // this activity. The third-party branch caches nothing here.
                                AppUtils.writeCache(this, "memberid", httpCallData2.getData().getMemberId() + "");

                                callbackJNILogin(httpCallData2.getData().toJson());
                                break;
                            case 3:
                                // Status 3 hands the typed phone, password and task to
                                // AuthenticationActivity and closes this screen.
                                Intent intent = new Intent(this, AuthenticationActivity.class);
                                intent.putExtra("phone", etUsername.getText().toString());
                                intent.putExtra("task", m_Task);
                                intent.putExtra("password", etPassword.getText().toString());
                                startActivity(intent);
                                finish();
                                break;
                        }
                        // Any other status keeps this screen open under HttpTask's toast of the
                        // server's message, so the user can try again.
                    } catch (Exception e) {
                        Log.e("201705271016", e.toString());
                    }
                    break;
                case 3:
                    // A failed or cancelled third-party authorization ends here, hiding the
                    // spinner.
                    progressBar2.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            Log.e("201705262043", e.toString());
        }
    }

    /**
     * Parses the login data as a JSON object and adds the routing fields for the native side. With
     * no task, {"id":1} becomes {"id":1,"call":"7"}; with task "share", it becomes
     * {"id":1,"call":"1","task":"share"}. The native scene is then replaced and the activity
     * finishes. If the string is not a JSON object, the JSONException is logged, none of this
     * happens and the screen stays open.
     */
    public void callbackJNILogin(String string) {
        try {
            if (m_Task.isEmpty()) {
                //发送消息至cpp 通知cpp登陆成功了
                JSONObject jsonObject = new JSONObject(string);
                jsonObject.put("call", "7");
                AppActivity.CrossPlatformCallback(jsonObject.toString());
            } else {
                JSONObject jsonObject = new JSONObject(string);
                jsonObject.put("call", "1");
                jsonObject.put("task", m_Task);
                AppActivity.CrossPlatformCallback(jsonObject.toString());
            }

            //让当前进入驻留场景
            CppUtils.replaceScene(MyScene.DangqianScene);
            finish();
        } catch (Exception e) {
            Log.e("201706011922", e.toString());
        }
    }

    /**
     * Opens ChangePasswordActivity with the changepassword flag false and the task, leaving this
     * screen open underneath.
     */
    @OnClick(R.id.changepassword)
    public void onViewClicked() {
        Intent intent2 = new Intent(this, ChangePasswordActivity.class);
        intent2.putExtra("changepassword", false);
        intent2.putExtra("task", m_Task);
        startActivity(intent2);
    }

    /**
     * Opens registration with the task; this screen stays open underneath.
     */
    @OnClick(R.id.register)
    public void onViewClicked2() {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("task", m_Task);
        startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // Writes the keys onCreate reads back: callback picks which listener to reattach, platform
        // restores m_platform and progressBar restores the spinner. UMShareAPI adds its own state
        // to the same bundle afterwards. The bundle is then kept in m_outState for onDestroy.
        outState.putString("callback", m_recallback);
        outState.putString("platform", m_platform.toString());
        outState.putInt("progressBar", progressBar2.getVisibility());
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
        m_outState = outState;
    }
}
