/*
 * Collects a password for the phone number and profile passed in the launching intent, sends a
 * bind request, and routes the user on the reply. onCreate reads the extras and registers with
 * EventBus. The click handler checks the password length and calls HttpTask.bind. The reply
 * arrives as a MessageEvent in OnEventBusListener, which either passes the result to AppActivity
 * and closes, or opens RegisterCallBackActivity. Registration in onCreate and unregistration in
 * onDestroy must stay paired.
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
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.ToastData;
import com.quanozo.net.HttpTask;
import com.quanozo.utils.CppUtils;

import org.cocos2dx.cpp.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SetPasswordActivity extends BaseActivity {

    @InjectView(R.id.textView)              TextView textView;
    @InjectView(R.id.et_password)           EditText et_password;
    @InjectView(R.id.phone)                 LinearLayout phone;
    @InjectView(R.id.bt_go)                 Button btGo;
    @InjectView(R.id.cv)                    CardView cv;
    @InjectView(R.id.close)                 ImageButton close;
    @InjectView(R.id.progressBar7)          ProgressBar progressBar7;
    /**
     * Filled from the intent extras in onCreate. They are used in the bind request, and "task" is
     * forwarded onward.
     */
    private String m_Task = "";
    private String m_uid = "";
    private String m_name = "";
    private String m_gender = "";
    private String m_iconurl = "";
    private String m_platform = "";
    private String m_phone = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        ButterKnife.inject(this);
        m_Task = getIntent().getExtras().getString("task"); //取值回传值
        m_uid = getIntent().getExtras().getString("uid");
        m_name = getIntent().getExtras().getString("name");
        m_gender = getIntent().getExtras().getString("gender");
        m_iconurl = getIntent().getExtras().getString("iconurl");
        m_platform = getIntent().getExtras().getString("platformType");
        m_phone = getIntent().getExtras().getString("phone");
        // Kept hidden until a bind request is sent.
        progressBar7.setVisibility(View.GONE);
        EventBus.getDefault().register(this);
    }
    @OnClick({R.id.bt_go, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_go:
                // The bounds are inclusive: 3 characters shows the toast, 4 through 12 send the
                // request, and 13 shows the toast again.
                int l=et_password.getText().length();
                if(l>=4&&l<=12){
                    progressBar7.setVisibility(View.VISIBLE);
                    // The progress bar stays visible until the event that hides it arrives; this
                    // call does not hide it.
                    new HttpTask(this).bind(m_phone,et_password.getText().toString(),m_name,m_uid,m_iconurl,m_gender,m_platform,"1");
                }else {
                    Toast.makeText(this,"请输入4-12位密码",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.close:
                onBackPressed();
                break;
        }
    }
    /**
     * Runs on the main thread, so it can touch views and start activities directly. Events are
     * told apart by message name and cast to the matching subclass.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEventBusListener(MessageEvent m){
        switch (m.getMessageName()){
            case "201705262035":
                ToastData toastData = (ToastData)m;
                String text = toastData.getText();
                // Empty text is skipped so that no blank toast appears.
                if (!text.isEmpty()){
                    Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
                }
                break;
            case "201705271347":
                progressBar7.setVisibility(View.GONE);
                break;
            case "201706011459":
                try {
                    HttpData_Bind dt = (HttpData_Bind) m;
                    // Statuses other than 1 and 2 do nothing here, which leaves this screen open.
                    switch (dt.getStatus()){
                        case 1:
                            //老用户
                            JSONObject js = new JSONObject(dt.getData().toJson());
                            // Both branches add "call" and the original task to the returned data
                            // before passing it to AppActivity.CrossPlatformCallback.
                            js.put("call","1");
                            js.put("task",m_Task);
                            AppActivity.CrossPlatformCallback(js.toString());
                            CppUtils.replaceScene(MyScene.DangqianScene);
                            finish();
                            break;
                        case 2:
                            //新用户
                            JSONObject js1 = new JSONObject(dt.getData().toJson());
                            js1.put("call","1");
                            js1.put("task",m_Task);
                            AppActivity.CrossPlatformCallback(js1.toString());
                            Intent intent = new Intent(SetPasswordActivity.this,RegisterCallBackActivity.class);
                            // The member id and name from the reply are forwarded under "memberid"
                            // and "account".
                            intent.putExtra("memberid",dt.getData().getMemberId());
                            intent.putExtra("account",dt.getData().getMemberName());
                            startActivity(intent);
                            finish();
                            break;
                    }
                }catch (Exception e){
                    // A failure in the cast or in building the JSON is only logged, and the screen
                    // stays as it is.
                    Log.e("201706011518",e.toString());
                }


                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Back always goes to LoginActivity rather than the previous screen, and carries the task
        // only when it is non-empty.
        Intent intent = new Intent(this, LoginActivity.class);
        if (!m_Task.isEmpty()) {
            intent.putExtra("task", m_Task);
        }
        startActivity(intent);
        finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to a destroyed activity and from
        // holding a reference to it.
        EventBus.getDefault().unregister(this);
    }
}
