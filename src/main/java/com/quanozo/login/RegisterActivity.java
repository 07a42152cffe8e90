/*
 * Runs phone-number registration: the user requests a PIN, types it in with a password, and on
 * success the member data goes to the cocos2d-x side and RegisterCallBackActivity opens.
 * onViewClicked checks input and starts HttpTask requests. Replies arrive as MessageEvent posts on
 * the main thread in OnEventBusListener, which updates the countdown label, stores the expected
 * PIN in m_Num, hides the progress bar or completes registration. The TimeData singleton keeps
 * only one countdown thread running and carries the remaining seconds. The EventBus registration
 * made in onCreate is undone in onDestroy.
 */
package com.quanozo.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.BaseActivity;
import com.quanozo.R;
import com.quanozo.messageevent.HttpData_PIN;
import com.quanozo.messageevent.HttpData_Regiter;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.TimeData;
import com.quanozo.messageevent.ToastData;
import com.quanozo.net.HttpTask;

import org.cocos2dx.cpp.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {


    /**
     * Task extra from the launching intent; empty means none was given, and callbackJNILogin then
     * uses call type "7" instead of "1".
     */
    private String m_task = "";
    /**
     * PIN taken from the PIN reply event; bt_go only proceeds when this is six characters long and
     * equals the typed code.
     */
    private String m_Num = "";


    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.et_username)
    EditText etUsername;
    @InjectView(R.id.phone)
    LinearLayout phone;
    @InjectView(R.id.yanzhengma)
    EditText yanzhengma;
    @InjectView(R.id.getyanzhengma)
    Button getyanzhengma;
    @InjectView(R.id.et_password)
    EditText etPassword;
    @InjectView(R.id.textView2)
    TextView textView2;
    @InjectView(R.id.bt_go)
    Button btGo;
    @InjectView(R.id.cv)
    CardView cv;
    @InjectView(R.id.close)
    ImageButton close;
    @InjectView(R.id.progressBar4)
    ProgressBar progressBar4;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Any exception during setup is only logged, and the activity stays open with whatever
        // state was reached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_register);
            // Must follow setContentView so the views exist to be bound; registering with EventBus
            // afterwards means no event can reach unbound fields.
            ButterKnife.inject(this);
            EventBus.getDefault().register(this);

            // Hidden until a registration request is sent; the "201705271347" event hides it
            // again.
            progressBar4.setVisibility(View.GONE);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // The default keeps m_task non-null when the key is absent.
                m_task = extras.getString("task", "");
            }

            textView2.setText(Html.fromHtml("注册即同意<font color=\"#FF9931\">童趣阅读使用许可及服务协议</font>"));
            // Tapping the agreement text opens the agreement page through an ACTION_VIEW intent,
            // so the system picks the app that shows it.
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse("http://www.sample-books.example/privacy.html");
                    intent.setData(content_url);
                    startActivity(intent);
                }
            });

        } catch (Exception e) {
            Log.e("201706141645", e.toString());
        }
    }

    @OnClick({R.id.getyanzhengma, R.id.bt_go, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getyanzhengma:
                // The number is checked only by length: exactly 11 characters of any kind.
                if (etUsername.getText().toString().length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // isRun is set before the thread starts, so a second tap during a countdown, even
                // a fast double tap, starts nothing.
                if (!TimeData.getInstance().isRun()) {
                    TimeData.getInstance().setRun(true);
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                // After getPIN is called from this worker thread, the loop sleeps
                                // one second before each post, sending 60, 59, … 0 (61 posts). It
                                // stops early if something else clears isRun.
                                HttpTask httpTask = new HttpTask(RegisterActivity.this);
                                httpTask.getPIN(etUsername.getText().toString(), HttpTask.PINtype.register);
                                int i = 60;
                                while (i >= 0) {
                                    sleep(1000);
                                    if (!TimeData.getInstance().isRun()) {
                                        break;
                                    }
                                    EventBus.getDefault().post(TimeData.getInstance().setTime(i));
                                    i--;
                                }
                            } catch (Exception e) {
                                Log.e("201705311343", e.toString());
                            } finally {
                                // Cleared in finally, so a failed request or an interrupted sleep
                                // still lets the button start a new countdown.
                                TimeData.getInstance().setRun(false);
                            }

                        }
                    }.start();
                }
                break;
            case R.id.bt_go:
                String phone = etUsername.getText().toString();
                String pwd = etPassword.getText().toString();
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Accepts passwords of 4 to 12 characters inclusive; for example, 3 or 13
                // characters are refused.
                if (pwd.length() < 4 || pwd.length() > 12) {
                    Toast.makeText(this, "请输入4-12位密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // m_Num starts empty and fails the length test, so a PIN must be requested and
                // received before registration can be sent; the null check covers a reply that
                // carried no number.
                if (m_Num == null || m_Num.length() != 6 || !m_Num.equals(yanzhengma.getText().toString())) {
                    Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The result arrives later as the "201706051045" event; the progress bar shows
                // until then.
                HttpTask httpTask = new HttpTask(this);
                httpTask.register(phone, pwd);
                progressBar4.setVisibility(View.VISIBLE);
                break;
            case R.id.close:
                // close behaves the same as pressing Back.
                onBackPressed();
                break;
        }
    }

    /***************************************************************************************************************
     * E V E N T  B U S
     ***************************************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventBusListener(MessageEvent event) {
        // ThreadMode.MAIN lets each case touch views directly; each case casts the event to the
        // subclass that carries that message name.
        switch (event.getMessageName()) {
            case "201705262035"://Toast data
                ToastData data = (ToastData) event;
                String str = data.getText();
                // Empty text is skipped, so no blank toast appears.
                if (!str.isEmpty()) {
                    Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                }
                break;

            case "201705262030"://时间
                // The value is read from the singleton, not from the event. Values outside 1..60
                // restore the default label, so the final post of 0 resets the button; for
                // example, 42 shows as 42 followed by the seconds suffix.
                int time = TimeData.getInstance().getTime();
                if (time > 60 || time <= 0) {
                    getyanzhengma.setText("获取验证码");
                    break;
                }
                str = time + "秒";
                getyanzhengma.setText(str);
                break;

            case "201705271347"://隐藏进度条
                progressBar4.setVisibility(View.GONE);
                break;

            case "201705311451"://获取验证码PIN
                try {
                    HttpData_PIN httpData = (HttpData_PIN) event;
                    // A failed cast or missing data is only logged, and m_Num keeps its previous
                    // value.
                    m_Num = httpData.getData().getNum();
                } catch (Exception e) {
                    Log.e("201705311601", e.toString());
                }
                break;

            case "201706051045"://注册成功
                try {
                    HttpData_Regiter httpdata = (HttpData_Regiter) event;
                    // Only status 1 counts as success; any other status is ignored here.
                    if (httpdata.getStatus() == 1) {
                        Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
                        // The member JSON goes to the native side before the next screen starts.
                        // The member id and name travel as the "memberid" and "account" extras
                        // that RegisterCallBackActivity reads, and finish removes this screen from
                        // the back stack.
                        String s = httpdata.getData().getMember().toJson();
                        callbackJNILogin(s);
                        Intent intent;
                        intent = new Intent(this, RegisterCallBackActivity.class);
                        intent.putExtra("memberid", httpdata.getData().getMember().getMemberId());
                        intent.putExtra("account", httpdata.getData().getMember().getMemberName());
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception e) {
                    Log.e("201706052038", e.toString());
                }
                break;
        }
    }


    /**
     * Parses the member JSON, adds a "call" field and passes the string to
     * AppActivity.CrossPlatformCallback. With a task set, "call" is "1" and "task" is added;
     * otherwise "call" is "7". For example, an empty m_task and s = {"a":1} send
     * {"a":1,"call":"7"}. JSON that fails to parse is only logged, and nothing is sent.
     */
    public void callbackJNILogin(String s) {
        try {
            if (m_task.isEmpty()) {
                JSONObject json = new JSONObject(s);
                json.put("call", "7");
                AppActivity.CrossPlatformCallback(json.toString());
            } else {
                JSONObject json = new JSONObject(s);
                json.put("call", "1");
                json.put("task", m_task);
                AppActivity.CrossPlatformCallback(json.toString());
            }
        } catch (Exception e) {
            Log.e("201706011922", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register made in onCreate, so the destroyed activity gets no further events.
        EventBus.getDefault().unregister(this);
    }
}
