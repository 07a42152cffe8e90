/*
 * Shows the offline screen, which offers a password change, a fresh login or closing. offline()
 * sends {"call":"6"} to the native layer through AppActivity.CrossPlatformCallback; it runs once
 * at creation and again on every button or back press. Closing goes through onBackPressed, which
 * opens AppActivity rather than only finishing. Views are bound by ButterKnife and handled in
 * onViewClicked.
 */
package com.quanozo.pushMessage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quanozo.BaseActivity;
import com.quanozo.R;
import com.quanozo.login.ChangePasswordActivity;
import com.quanozo.login.LoginActivity;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONObject;

public class OffLineMessageActivity extends BaseActivity {


    @InjectView(R.id.textView7)
    TextView textView7;
    @InjectView(R.id.textView8)
    TextView textView8;
    @InjectView(R.id.sp1)
    Space sp1;
    @InjectView(R.id.xiugaimima)
    Button xiugaimima;
    @InjectView(R.id.chongxindenglu)
    Button chongxindenglu;
    @InjectView(R.id.textView9)
    TextView textView9;
    @InjectView(R.id.cv)
    CardView cv;
    @InjectView(R.id.close)
    ImageButton close;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_offline);
            // Injection looks views up by id in the current layout, so it must come after
            // setContentView.
            ButterKnife.inject(this);
            offline();
            Bundle bundle  = getIntent().getExtras();
            if (bundle!=null) {
              String from =bundle.getString("from");
            }
        }
        catch (Exception e) {
            Log.e("201706131025", e.toString());
        }

    }

    public void offline() {
        try {
            JSONObject jo = new JSONObject();
            jo.put("call", "6");
            // Errors from building the JSON or from the native callback are logged and ignored, so
            // the screen keeps working.
            AppActivity.CrossPlatformCallback(jo.toString());
        } catch (Exception e) {
            Log.e("201706011004", e.toString());
        }
    }

    @OnClick({R.id.xiugaimima, R.id.chongxindenglu, R.id.close})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.xiugaimima:
                offline();
                // No finish() here, so pressing back from the password screen returns to this one.
                startActivity(new Intent(this,ChangePasswordActivity.class));
                break;
            case R.id.chongxindenglu:
                offline();
                startActivity(new Intent(this,LoginActivity.class));
                // The login screen replaces this one, so pressing back from it does not return
                // here.
                finish();
                break;
            case R.id.close:
                onBackPressed();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // back key returns to AppActivity instead of just closing this screen
        offline();
        Intent intent = new Intent(this,AppActivity.class);
        startActivity(intent);
        finish();
    }

}
