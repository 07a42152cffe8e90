/*
 * Links a third-party login account to a phone number, or binds it without a phone through the dup
 * action. onCreate reads the account from a JSON data extra, falls back to the separate extras,
 * and registers for EventBus. onViewClicked either requests a verification code with a 60-second
 * countdown or sends the bind request once the phone, code and uid pass their checks.
 * OnEventBusListener, on the main thread, stores the received code, drives the countdown label and
 * handles the bind result. That result either passes the account JSON to the native side and
 * closes, shows a message, or opens SetPasswordActivity with the account details.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.BaseActivity;
import com.quanozo.MyScene;
import com.quanozo.R;
import com.quanozo.messageevent.HttpData_Bind;
import com.quanozo.messageevent.HttpData_PIN;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.TimeData;
import com.quanozo.messageevent.ToastData;
import com.quanozo.net.HttpTask;
import com.quanozo.utils.CppUtils;
import com.quanozo.utils.StandardUtils;

import java.util.HashMap;

import org.cocos2dx.cpp.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BindTelephoneActivity extends BaseActivity {

    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.textView3)
    TextView textView3;
    @InjectView(R.id.et_username)
    EditText etUsername;
    @InjectView(R.id.phone)
    LinearLayout phone;
    @InjectView(R.id.yanzhengma)
    EditText yanzhengma;
    @InjectView(R.id.getyanzhengma)
    Button getyanzhengma;
    @InjectView(R.id.bt_go)
    Button btGo;
    @InjectView(R.id.dup)
    TextView dup;
    @InjectView(R.id.cv)
    CardView cv;
    @InjectView(R.id.close)
    ImageButton close;
    @InjectView(R.id.progressBar5)
    ProgressBar progressBar5;
    /**
     * These default to empty. m_name, m_gender and m_iconurl are filled only by the fallback
     * branch, so when the JSON path succeeds they stay empty in bind requests.
     */
    private String m_Task = "", m_Num = "", m_uid = "", m_name = "", m_gender = "", m_iconurl = "", m_platform = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bindtelephone);
            ButterKnife.inject(this);
            // Registration comes before the extras are read, so a failure while parsing them still
            // leaves event handling in place for onDestroy to remove.
            EventBus.getDefault().register(this);
            progressBar5.setVisibility(View.GONE);

            // Read the account from the JSON "data" extra; fall back to the separate extras if it lacks task or uid
            String data = getIntent().getExtras().getString("data");
            HashMap<String, String> map = StandardUtils.JsonToHashMap(data);
            m_Task = map.get("task");
            m_uid = map.get("uid");
            m_platform = map.get("platform");
            // A uid shorter than 5 characters counts as invalid, the same threshold the click
            // handlers use; for example, uid "abc" triggers the fallback. The fallback overwrites
            // task, uid and platform, taking platform from platformType.
            if (m_Task == null || m_Task.isEmpty() || m_uid == null || m_uid.length() < 5) {
                m_Task = getIntent().getExtras().getString("task");
                m_uid = getIntent().getExtras().getString("uid");
                m_name = getIntent().getExtras().getString("name");
                m_gender = getIntent().getExtras().getString("gender");
                m_iconurl = getIntent().getExtras().getString("iconurl");
                m_platform = getIntent().getExtras().getString("platformType");
            }
        } catch (Exception e) {
            Log.e("201706012036", e.toString());
        }

    }

    @OnClick({R.id.getyanzhengma, R.id.bt_go, R.id.close})
    public void onViewClicked(View view) {
        try {
            switch (view.getId()) {
                case R.id.getyanzhengma:
                    if (etUsername.getText().toString().length() != 11) {
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        // The TimeData run flag blocks a new request while any countdown runs. It
                        // is set before the thread starts, so a double tap cannot launch two
                        // threads.
                        if (!TimeData.getInstance().isRun()) {
                            TimeData.getInstance().setRun(true);
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // Requests a code of the bind type, then ticks from 60
                                        // down to 0 once a second. The loop stops early if the
                                        // flag is cleared, and finally clears the flag.
                                        new HttpTask(BindTelephoneActivity.this).getPIN(etUsername.getText().toString(), HttpTask.PINtype.bind);
                                        for (int i = 60; i >= 0; i--) {
                                            sleep(1000);
                                            if (!TimeData.getInstance().isRun()) {
                                                break;
                                            }
                                            EventBus.getDefault().post(TimeData.getInstance().setTime(i));
                                        }
                                    } catch (Exception e) {
                                        Log.e("201705311628", e.toString());
                                    } finally {
                                        TimeData.getInstance().setRun(false);
                                    }
                                }
                            }.start();
                        }
                    }
                    break;
                case R.id.bt_go:
                    String phoneNumber = etUsername.getText().toString();
                    if (phoneNumber.length() != 11) {
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    } else {
                        // The code must have arrived, be exactly 6 characters and match the input.
                        // Before any PIN event, m_Num is empty and fails the length check.
                        if (m_Num == null || m_Num.length() != 6 || !m_Num.equals(yanzhengma.getText().toString())) {
                            Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
                        } else {

                            // uid needs at least 5 characters; a 4-character uid stops here with a
                            // toast and no request is sent.
                            if (m_uid == null || m_uid.length() < 5) {
                                Toast.makeText(this, "账号信息错误，请退回上级", Toast.LENGTH_SHORT).show();
                            } else {
                                // Sends the typed phone with an empty second argument and a
                                // trailing "1". The spinner shows after the call and is hidden by
                                // a later event.
                                new HttpTask(this).bind(phoneNumber, "", m_name, m_uid, m_iconurl, m_gender, m_platform, "1");
                                progressBar5.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;

                case R.id.close:
                    onBackPressed();
                    break;
            }
        } catch (Exception e) {
            Log.e("201706051816", e.toString());
        }

    }

    /**
     * Main-thread subscriber: events are routed by name and then cast to the subclass each case
     * expects.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventBusListener(MessageEvent messageEvent) {
        switch (messageEvent.getMessageName()) {
            case "201705311451":
                try {
                    HttpData_PIN pinData = (HttpData_PIN) messageEvent;
                    m_Num = pinData.getData().getNum();
                } catch (Exception e) {
                    Log.e("201705311454", e.toString());
                }
                break;
            case "201705262035":
                ToastData toastData = (ToastData) messageEvent;
                String text = toastData.getText();
                if (!text.isEmpty()) {
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                }
                break;
            case "201705262030":
                int lastTime = TimeData.getInstance().getTime();
                if (lastTime <= 60 && lastTime > 0) {
                    getyanzhengma.setText(String.valueOf(lastTime) + "秒");
                } else {
                    getyanzhengma.setText("获取验证码");
                }
                break;
            case "201705271347":
                progressBar5.setVisibility(View.GONE);
                break;
            case "201706011459":
                try {
                    final HttpData_Bind bd = (HttpData_Bind) messageEvent;
                    // Status 0 and unknown statuses post a ToastData with the server message,
                    // which this same listener then shows. Status 3 shows a fixed code error, and
                    // status 2 does nothing.
                    switch (bd.getStatus()) {
                        case 0:
                            EventBus.getDefault().post(new ToastData().setText(bd.getMessage()));
                            break;
                        case 1:
                            // On status 1 the account JSON gets call "1" and the task, is passed
                            // to the native side, the scene is switched and this screen closes.
                            JSONObject js = new JSONObject(bd.getData().toJson());
                            js.put("call", "1");
                            js.put("task", m_Task);
                            AppActivity.CrossPlatformCallback(js.toString());
                            CppUtils.replaceScene(MyScene.DangqianScene);
                            BindTelephoneActivity.this.finish();
                            break;
                        case 2:

                            break;
                        case 3:
                            EventBus.getDefault().post(new ToastData().setText("验证码错误"));
                            break;
                        case 4:
                            // Status 4 passes the whole account, plus the typed phone, to
                            // SetPasswordActivity so that screen continues with the same account;
                            // this activity then finishes.
                            Intent it = new Intent(BindTelephoneActivity.this, SetPasswordActivity.class);
                            it.putExtra("uid", m_uid);
                            it.putExtra("name", m_name);
                            it.putExtra("gender", m_gender);
                            it.putExtra("iconurl", m_iconurl);
                            it.putExtra("phone", etUsername.getText().toString());
                            it.putExtra("platformType", m_platform);
                            it.putExtra("task", m_Task);
                            startActivity(it);
                            BindTelephoneActivity.this.finish();
                            break;
                        default:
                            EventBus.getDefault().post(new ToastData().setText(bd.getMessage()));
                            break;
                    }
                } catch (Exception e) {
                    Log.e("201706011518", e.toString());
                }
                break;
        }
    }

    /**
     * Unregisters so the finished activity no longer receives events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.dup)
    public void onViewClicked1() {
        // Binds with an empty phone, using the same uid check and spinner as bt_go; the result
        // arrives in the same status switch above.
        if (m_uid == null || m_uid.length() < 5) {
            Toast.makeText(BindTelephoneActivity.this, "账号信息错误，请退回上级", Toast.LENGTH_SHORT).show();
        } else {
            new HttpTask(this).bind("", "", m_name, m_uid, m_iconurl, m_gender, m_platform, "1");
            progressBar5.setVisibility(View.VISIBLE);
        }
    }
}
