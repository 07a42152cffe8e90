/*
 * Runs a screen for changing or resetting a login password: the user enters an 11-character phone
 * number, requests a verification code, types the code and a new password, and submits. Replies
 * arrive as EventBus events handled on the main thread in OnEventBusListener, which updates the
 * code button's countdown, stores the code number from the PIN event, shows toasts and hides the
 * progress bar. A background thread started from the click handler requests the code and drives a
 * countdown through the shared TimeData instance, whose run flag blocks a second request while one
 * is running. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.quanozo.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;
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
import com.quanozo.messageevent.HttpData_ChangePassword;
import com.quanozo.messageevent.HttpData_PIN;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.TimeData;
import com.quanozo.messageevent.ToastData;
import com.quanozo.net.HttpTask;
import com.quanozo.utils.AppUtils;
import com.quanozo.utils.StandardUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

/**
 *
 *  说明：修改密码界面
 * */
public class ChangePasswordActivity extends BaseActivity {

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
    @InjectView(R.id.bt_go)
    Button btGo;
    @InjectView(R.id.cv)
    CardView cv;
    @InjectView(R.id.close)
    ImageButton close;
    @InjectView(R.id.progressBar6)
    ProgressBar progressBar6;
    /**
     * Set from the "task" extra, then replaced by the "task" entry of the "data" JSON extra when
     * that extra is non-empty.
     */
    private String m_task = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup steps share one try, so a failure skips the remaining steps and is only
        // logged. For example, if injection throws, EventBus registration and hiding the progress
        // bar are both skipped.
        try {
            setContentView(R.layout.activity_changepassword);
            ButterKnife.inject(this);
            EventBus.getDefault().register(this);
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                // The flag defaults to true, so extras without a "changepassword" key give the
                // change-password title. With no extras at all, the title is left as the layout
                // sets it.
                boolean changepassword = bundle.getBoolean("changepassword", true);
                if(changepassword){
                    textView.setText("修改密码");
                }else{
                    textView.setText("忘记密码");
                }
                m_task = bundle.getString("task");
                String str_data = bundle.getString("data");
                // The JSON data takes precedence over the plain "task" extra. If the parsed map
                // has no "task" key, m_task becomes null.
                if (str_data != null && !str_data.isEmpty()) {
                    HashMap<String, String> hashMap = StandardUtils.JsonToHashMap(str_data);
                    m_task = hashMap.get("task");
                }
            }
            progressBar6.setVisibility(View.GONE);
        } catch (Exception ex) {
            Log.e("201705232001", ex.toString());
        }
    }

    /**
     * On Lollipop and later, hides the card when the shared-element enter transition starts and
     * reveals it through show2 when the transition ends. Older versions simply make the card
     * visible.
     */
    public void show() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition transition = TransitionInflater.from(this)
                    .inflateTransition(R.transition.fabtransition);
            getWindow().setSharedElementEnterTransition(transition);

            transition.addListener(new Transition.TransitionListener() {
                @Override
                public void onTransitionStart(Transition transition) {
                    cv.setVisibility(View.GONE);
                }

                @Override
                public void onTransitionEnd(Transition transition) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Removing the listener stops a later run of the same transition from
                        // calling show2 again.
                        transition.removeListener(this);
                    }

                    show2();
                }

                @Override
                public void onTransitionCancel(Transition transition) {

                }

                @Override
                public void onTransitionPause(Transition transition) {
                }

                @Override
                public void onTransitionResume(Transition transition) {
                }
            });
        } else {
            cv.setVisibility(View.VISIBLE);
        }
    }

    public void show2() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            // The circle grows from radius 0, centred on the close button's pivot coordinates, to
            // the card's width. The card becomes visible only in onAnimationStart, so it appears
            // together with the circle.
            Animator animator = ViewAnimationUtils.createCircularReveal(cv, (int) close.getPivotX(),
                    (int) close.getPivotY(), 0, cv.getWidth());

            animator.setDuration(500);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                }

                @Override
                public void onAnimationStart(Animator animation) {
                    cv.setVisibility(View.VISIBLE);
                    super.onAnimationStart(animation);
                }
            });

            animator.start();

        } else {
            cv.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)      //此方法在主线程执行
    public void  OnEventBusListener(MessageEvent event){
        switch (event.getMessageName()){
            case "201705262030":{
                // Reads the remaining time from the TimeData singleton, not from the event. Values
                // from 1 to 60 show as a seconds count; any other value, including the final 0 of
                // the countdown, restores the prompt text.
                int remain_time = TimeData.getInstance().getTime();
                if(remain_time <= 60 && remain_time > 0){
                    String message = String.valueOf(remain_time) + "秒";
                    getyanzhengma.setText(message);
                }else{
                    getyanzhengma.setText("获取验证码");
                }
                break;
            }
            case "201705311451":{
                try {
                    // The cast and getters are guarded, so a wrong event type or missing data is
                    // only logged and m_Num keeps its previous value.
                    HttpData_PIN data = (HttpData_PIN) event;
                    m_Num = data.getData().getNum();
                }catch (Exception ex){
                    Log.e("201705311454", ex.toString());
                }
                break;
            }
            case "201705262035":{
                // Unlike the PIN case, this cast is not guarded. An empty text shows no toast.
                ToastData data = (ToastData) event;
                String text = data.getText();
                if(!text.isEmpty()){
                    Toast.makeText(ChangePasswordActivity.this, text, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case "201705271347":{
                progressBar6.setVisibility(View.GONE);
                break;
            }
            case "201706061815":{    //更改登录密码应答
                HttpData_ChangePassword data = (HttpData_ChangePassword)event;
                // Code 0 means the new password took effect; any other code shows the description
                // carried by the reply.
                if (data.getCode() == 0) {
                    Toast.makeText(ChangePasswordActivity.this, "新密码生效", Toast.LENGTH_SHORT).show();
                } else {
                    String desc = data.getDesc();
                    Toast.makeText(ChangePasswordActivity.this, desc, Toast.LENGTH_SHORT).show();
                }
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Last code number taken from a PIN event. It is empty until one arrives and is compared with
     * the typed code before submitting.
     */
    private String m_Num = "";
    @OnClick({R.id.getyanzhengma, R.id.bt_go, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.getyanzhengma:{       //获取验证码
                String user = etUsername.getText().toString();
                // Only the length is checked, so any 11-character input passes, including
                // non-digits.
                if(user.length() != 11){
                    Toast.makeText(ChangePasswordActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The run flag is set on the main thread before the thread starts, so further taps
                // do nothing until the finally block clears it.
                if (!TimeData.getInstance().isRun()) {
                    TimeData.getInstance().setRun(true);
                    new Thread(){
                        @Override
                        public void run() {
                            try{
                                HttpTask httpPost = new HttpTask(ChangePasswordActivity.this);
                                httpPost.getPIN(etUsername.getText().toString(), HttpTask.PINtype.changpassword);
                                // Counts from 60 down to 0 and sleeps one second before each post,
                                // giving 61 updates over about 61 seconds. The first shows 60
                                // after one second, and the last posts 0.
                                int i = 60;
                                while (i >= 0){
                                    sleep(1000);
                                    // Clearing the run flag elsewhere ends the countdown at the
                                    // next tick.
                                    if(!TimeData.getInstance().isRun()){
                                        break;
                                    }
                                    EventBus.getDefault().post(TimeData.getInstance().setTime(i));
                                    i--;
                                }
                            }catch (Exception ex){
                                Log.e("201705311343", ex.toString());
                            }finally {
                                // Runs even when the request or a sleep throws, so a later tap can
                                // start a new request.
                                TimeData.getInstance().setRun(false);
                            }
                        }
                    }.start();
                }
                break;
            }
            case R.id.bt_go: {  //提交新密码
                String user = etUsername.getText().toString();
                String pwd = etPassword.getText().toString();
                if(user.equals("888888") ){
                    String deviceKey = AppUtils.DeviceKey(ChangePasswordActivity.this);
                    Toast.makeText(ChangePasswordActivity.this, deviceKey, Toast.LENGTH_SHORT).show();
                }

                // Passwords of 4 to 12 characters are accepted. For example, 3 or 13 characters is
                // rejected, while 4 or 12 passes.
                if(user.length() != 11 || pwd.length() < 4 || pwd.length() > 12){
                    Toast.makeText(ChangePasswordActivity.this, "请输入正确的手机号码和4-12位密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The typed code must equal the stored six-character code exactly. Before any PIN
                // event, m_Num is empty, so this check fails.
                if(m_Num == null || m_Num.length() != 6 || !m_Num.equals(yanzhengma.getText().toString())){
                    Toast.makeText(ChangePasswordActivity.this, "验证码错误", Toast.LENGTH_SHORT).show();
                    return;
                }

                HttpTask httpPost = new HttpTask(this);
                httpPost.changepassword(user, pwd, "android");
                // The bar stays visible until the event handled in OnEventBusListener hides it.
                progressBar6.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.close:
                // Closes the screen the same way as the system back key.
                onBackPressed();
                break;

        }
    }

}
