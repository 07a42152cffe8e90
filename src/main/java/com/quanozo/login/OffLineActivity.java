/*
 * Runs a sign-out confirmation screen. onCreate reuses the activity_bindthird layout, relabels it
 * for signing out, and reads the task, account name and member id from the JSON in the "data"
 * extra. Confirming sends HttpTask.offline with that member id, tells the native side through
 * AppActivity.CrossPlatformCallback, switches the scene and closes, without waiting for the
 * request. The close button just backs out. Of the EventBus messages, only toast events are acted
 * on.
 */
package com.quanozo.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quanozo.BaseActivity;
import com.quanozo.MyScene;
import com.quanozo.R;
import com.quanozo.messageevent.MessageEvent;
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

public class OffLineActivity extends BaseActivity {
    private static String TAG = "OffLineActivity";
    @InjectView(R.id.textView11)
    TextView textView11;
    @InjectView(R.id.imageView3)
    ImageView imageView3;
    @InjectView(R.id.checkBox)
    CheckBox checkBox;
    @InjectView(R.id.bt_go)
    Button btGo;
    @InjectView(R.id.cv)
    CardView cv;
    @InjectView(R.id.close)
    ImageButton close;
    @InjectView(R.id.progressBar8)
    ProgressBar progressBar8;

    private String m_Task = "";
    /**
     * -999 stays in place when no extras arrive or memberid fails to parse, and is then the value
     * offline receives.
     */
    private int m_memberid = -999;
    private String m_account="";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bindthird);
            ButterKnife.inject(this);
            EventBus.getDefault().register(this);
            progressBar8.setVisibility(View.GONE);
            // The first label uses the initial empty account; it is rewritten below once the data
            // extra supplies an account.
            checkBox.setText("确定当前账号"+m_account+"退出？");
            textView11.setText("退出当前账号");
            btGo.setText("确定退出");
            Glide.with(this).load(R.drawable.icon).into(imageView3);

            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                String json = bundle.getString("data");
                HashMap<String, String> hashMap = StandardUtils.JsonToHashMap(json);
                m_Task = hashMap.get("task");
                m_account = hashMap.get("account");
                // show the account that was passed in
                if (m_account != null) {
                    checkBox.setText("确定当前账号"+m_account+"退出？");
                }
                // memberid is parsed last. A missing or non-numeric value throws
                // NumberFormatException after task and account are already set; the catch logs it
                // and m_memberid stays -999.
                m_memberid = Integer.valueOf(hashMap.get("memberid"));
            }
        } catch (Exception e) {
            Log.e("201706051059", e.toString());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        try {
            int index = 0;
            String messageName = event.getMessageName();
            // Only the toast message name is recognised; every other name maps to -1 and is
            // ignored. An empty toast text shows nothing.
            switch (messageName) {
                case "201705262035":
                    index = 0;
                    break;
                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 0:
                    ToastData toastData = (ToastData) event;
                    String s = toastData.getText();
                    if (!s.isEmpty()) {
                        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            Log.e("201706021111", e.toString());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @OnClick({R.id.bt_go, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_go:
                try {
                    // The native callback always carries call "1" and the task, with no login
                    // data. The request, callback, scene change and finish run in that order, and
                    // a failure at any step skips the rest.
                    new HttpTask(this).offline(m_memberid);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("call", "1");
                    jsonObject.put("task", m_Task);
                    AppActivity.CrossPlatformCallback(jsonObject.toString());

                    //让当前进入驻留场景
                    CppUtils.replaceScene(MyScene.DangqianScene);

                    finish();
                } catch (Exception e) {
                    Log.e("2017060051148", e.toString());
                }

                break;
            case R.id.close:
                onBackPressed();
                break;
        }
    }
}
