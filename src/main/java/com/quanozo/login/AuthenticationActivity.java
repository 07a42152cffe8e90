/*
 * Runs the phone-number login screen: the user requests a six-digit code, types it with a
 * password, and a successful login result is handed to the native cocos2d-x side before the scene
 * is switched and the activity closes. onCreate prefills phone and password from the intent extras
 * and registers with EventBus. onViewClicked validates input and starts HttpTask requests or a
 * 60-second countdown thread. OnEventBusListener receives HttpData_PIN, HttpData_PhoneLogin,
 * countdown and toast events on the main thread; it stores the received code in m_Num, updates the
 * countdown button and hides the progress bar. The countdown state lives in the TimeData
 * singleton.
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
import com.quanozo.messageevent.HttpData_PIN;
import com.quanozo.messageevent.HttpData_PhoneLogin;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.TimeData;
import com.quanozo.messageevent.ToastData;
import com.quanozo.net.HttpTask;
import com.quanozo.utils.CppUtils;

import org.cocos2dx.cpp.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity {
    @InjectView(R.id.textView)
    TextView textView;
    @InjectView(R.id.et_username)
    EditText etUsername;
    @InjectView(R.id.phone)
    LinearLayout phone;
    @InjectView(R.id.yanzhengma)
    EditText yanzhengma;
    @InjectView(R.id.bt_go)
    Button btGo;
    @InjectView(R.id.changepassword)
    TextView changepassword;
    @InjectView(R.id.register)
    TextView register;
    @InjectView(R.id.cv)
    CardView cv;
    @InjectView(R.id.getyanzhengma)
    Button getyanzhengma;
    @InjectView(R.id.et_password)
    EditText etPassword;
    @InjectView(R.id.close)
    ImageButton close;
    @InjectView(R.id.progressBar3)
    ProgressBar progressBar3;
    /**
     * m_Num holds the code taken from the PIN event, and bt_go compares it with the typed text.
     * m_Task comes from the task extra and selects the callback payload. Both start empty, so
     * isEmpty checks work before any event or extra arrives.
     */
    private String m_Num = "", m_Task = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // All setup sits in one try block, so a failure at any step is only logged and the later
        // steps, including EventBus registration, are skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_authentication);
            ButterKnife.inject(this);
            Bundle bd = getIntent().getExtras();
            if (bd != null) {
                String mphone = bd.getString("phone");
                String mpassword = bd.getString("password");
                m_Task = bd.getString("task");
                etUsername.setText(mphone);
                etPassword.setText(mpassword);
            }
            // OnEventBusListener receives code, login, countdown and toast events only after this
            // registration; onDestroy undoes it.
            EventBus.getDefault().register(this);
            progressBar3.setVisibility(View.GONE);
        } catch (Exception e) {
            Log.e("201706141612", e.toString());
        }

    }

    @OnClick({R.id.bt_go, R.id.changepassword, R.id.register, R.id.getyanzhengma, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_go:

                // Login needs a code to have arrived and to equal the typed text exactly. With no
                // PIN event yet, m_Num is still empty and the first check rejects the attempt.
                if (m_Num == null || m_Num.isEmpty() || !m_Num.equals(yanzhengma.getText().toString())) {
                    Toast.makeText(this, "请获取正确的6位验证码", Toast.LENGTH_SHORT).show();
                } else if (etPassword.getText().toString().isEmpty()) {
                    Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                } else {
                    // Length is the only phone check: an 11-character entry is sent, and a
                    // 10-digit one shows the toast instead. The spinner is shown before the
                    // request and hidden later by an event.
                    if (etUsername.getText().toString().length() == 11) {
                        progressBar3.setVisibility(View.VISIBLE);
                        new HttpTask(this).phoneLogin(etUsername.getText().toString(), etPassword.getText().toString(), true);
                    } else {
                        Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.changepassword:
                // Both the change-password and register paths pass m_Task on and close this
                // screen, so the task carries over into the next activity.
                Intent it_changepassword = new Intent(AuthenticationActivity.this, ChangePasswordActivity.class);
                it_changepassword.putExtra("changepassword", true);
                it_changepassword.putExtra("task", m_Task);
                startActivity(it_changepassword);
                AuthenticationActivity.this.finish();
                break;
            case R.id.register:
                Intent it_register = new Intent(AuthenticationActivity.this, RegisterActivity.class);
                it_register.putExtra("task", m_Task);
                startActivity(it_register);
                AuthenticationActivity.this.finish();
                break;
            case R.id.getyanzhengma:
                if (etUsername.getText().toString().length() == 11) {
                    // The TimeData run flag blocks a second countdown, so a click while one is
                    // running does nothing. The flag is set on the UI thread before the thread
                    // starts, so a quick double tap cannot start two countdowns.
                    if (!TimeData.getInstance().isRun()) {
                        TimeData.getInstance().setRun(true);
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // The PIN request is made from this background thread, which
                                    // also reads etUsername here.
                                    new HttpTask(AuthenticationActivity.this).getPIN(etUsername.getText().toString(), HttpTask.PINtype.Authentcation);
                                    // Counts i from 60 down to 0, sleeping one second before each
                                    // post. The first tick posts 60 after one second and the last
                                    // posts 0 about 61 seconds in. Clearing the flag elsewhere
                                    // stops the loop at the next tick.
                                    for (int i = 60; i >= 0; i--) {
                                        sleep(1000);
                                        if (!TimeData.getInstance().isRun()) {
                                            break;
                                        }
                                        EventBus.getDefault().post(TimeData.getInstance().setTime(i));
                                    }
                                } catch (Exception e) {
                                    Log.e("201705311343", e.toString());
                                } finally {
                                    // Clears the flag whether the loop finishes, breaks or throws,
                                    // so the button can start a new countdown.
                                    TimeData.getInstance().setRun(false);
                                }
                            }
                        }.start();
                    }
                } else {
                    Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.close:
                onBackPressed();
                break;

        }
    }

    /**
     * Runs on the main thread, so it can touch views even for events posted from the countdown
     * thread. Events are told apart by getMessageName and then cast to the matching subclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventBusListener(MessageEvent messageEvent) {

        switch (messageEvent.getMessageName()) {
            case "201705262035":
                ToastData toastData = (ToastData) messageEvent;
                String text = toastData.getText();
                if (!text.isEmpty()) {
                    Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                }
                break;
            case "201705311451":
                try {
                    HttpData_PIN pinData = (HttpData_PIN) messageEvent;
                    // Saves the code from the PIN response; bt_go later compares it with the typed
                    // text.
                    m_Num = pinData.getData().getNum();
                } catch (Exception e) {
                    Log.e("201705311454", e.toString());
                }
                break;
            case "201705262025":
                try {
                    HttpData_PhoneLogin loginData = (HttpData_PhoneLogin) messageEvent;
                    // Only status 1 continues to the native callback; any other login status is
                    // ignored here.
                    if (loginData.getStatus() == 1) {
                        String callback = loginData.getData().toJson();
                        callbackJNILogin(callback);
                    }
                } catch (Exception e) {
                    Log.e("201705311520", e.toString());
                }
                break;
            case "201705262030":
                int lastTime = TimeData.getInstance().getTime();
                // Values from 1 to 60 show the seconds left. 0, or anything outside that range,
                // restores the default label, so the final tick of 0 resets the button.
                if (lastTime <= 60 && lastTime > 0) {
                    getyanzhengma.setText(String.valueOf(lastTime) + "秒");
                } else {
                    getyanzhengma.setText("获取验证码");
                }
                break;
            case "201705271347":
                // Hides the spinner that was shown when bt_go sent the login request.
                progressBar3.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Adds a call field to the login JSON and sends it through AppActivity.CrossPlatformCallback.
     * The value is "7" when no task was given, otherwise "1" with the task included. Then the
     * native scene is switched and the activity closes. A JSON failure is logged and leaves the
     * activity open.
     */
    public void callbackJNILogin(String data) {

        try {
            if (m_Task.isEmpty()) {
                JSONObject js = new JSONObject(data);
                js.put("call", "7");
                AppActivity.CrossPlatformCallback(js.toString());
            } else {
                JSONObject js = new JSONObject(data);
                js.put("call", "1");
                js.put("task", m_Task);
                AppActivity.CrossPlatformCallback(js.toString());
            }
            CppUtils.replaceScene(MyScene.DangqianScene);
            AuthenticationActivity.this.finish();
        } catch (Exception e) {
            Log.e("201706141559", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
