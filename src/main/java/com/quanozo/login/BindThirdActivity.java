/*
 * Screen that links or unlinks a third-party platform (WEIXIN, QQ or SINA) to an existing phone
 * account. onCreate reads a JSON extra to choose the platform and whether to bind or unbind. The
 * go button then calls bind, which runs a UMShareAPI chain of authorize, fetch-profile or
 * delete-authorization steps through three listeners, each ending in an HttpTask bind or unbind
 * request. Results come back as EventBus messages to onEvent, which reports them, passes the
 * returned user data to the native layer through callbackJNILogin and closes the screen.
 * m_recallback records which listener last started, so a recreated activity can reattach the
 * matching listener to a pending UMShareAPI result.
 */
package com.quanozo.login;

import android.content.Intent;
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
import com.quanozo.messageevent.HttpData_Bind;
import com.quanozo.messageevent.HttpData_UnBind;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.messageevent.ToastData;
import com.quanozo.net.HttpTask;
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

public class BindThirdActivity extends BaseActivity {
    private static String TAG = "BindThirdActivity";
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
    /**
     * Name of the UMShareAPI callback whose onStart ran last; it is static and saved under
     * "callback" so that onCreate can resume the same listener. It stays null until a listener
     * starts.
     */
    private static String m_recallback = null;
    private String m_phone="";
    private String m_platform="";
    private String m_Task="";
    private String m_uid="";
    /**
     * Stays -999 if parsing the memberid extra fails, because the catch in onCreate only logs.
     */
    private int m_memberid= -999;
    private SHARE_MEDIA m_sm;
    /**
     * True makes the go button authorize and bind; false makes it unbind. onCreate sets it from
     * whether a uid is already known.
     */
    private boolean m_bind=true;
    /**
     * Last bundle given to onSaveInstanceState, kept so that onDestroy can write the progress bar
     * visibility into it.
     */
    private Bundle m_outState;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_bindthird);
            ButterKnife.inject(this);
            EventBus.getDefault().register(this);
            // Expects a JSON string with memberid, uid, phone, platform and task keys. Missing
            // extras or a non-numeric memberid throw, and the catch only logs, leaving the rest of
            // onCreate undone.
            String json = getIntent().getExtras().getString("data");//获取上级activity传入的字符串
            HashMap<String, String> Params_data = StandardUtils.JsonToHashMap(json);
            m_memberid=Integer.valueOf(Params_data.get("memberid"));
            m_uid= Params_data.get("uid");
            m_phone=Params_data.get("phone");
            m_platform=Params_data.get("platform");
            m_Task=Params_data.get("task");
            // Hidden until the go button starts a request.
            progressBar8.setVisibility(View.GONE);
            String b;
            // A uid of at least five characters counts as an existing link, so that platform's
            // case switches to unbinding; for example, uid "abc" is too short and the screen
            // offers binding. An unknown platform leaves m_sm null and the checkbox text empty.
            switch (m_platform) {
                case "WEIXIN":
                    if (m_uid != null && m_uid.length() >= 5) {
                        b = "当前账号" + m_phone + "解绑微信";
                        m_bind = false;
                    } else {
                        b = "授权微信绑定当前账号" + m_phone;
                        m_bind = true;
                    }
                    Glide.with(this).load(R.drawable.inviteregister_shareweixin).into(imageView3);

                    m_sm = SHARE_MEDIA.WEIXIN;
                    break;
                case "QQ":
                    if (m_uid != null && m_uid.length() >= 5) {
                        b = "当前账号" + m_phone + "解绑QQ";
                        m_bind = false;
                    } else {
                        b = "授权QQ绑定当前账号" + m_phone;
                        m_bind = true;
                    }
                    Glide.with(this).load(R.drawable.umeng_socialize_qq).into(imageView3);
                    m_sm = SHARE_MEDIA.QQ;
                    break;
                case "SINA":
                    if (m_uid != null && m_uid.length() >= 5) {
                        b = "当前账号" + m_phone + "解绑微博";
                        m_bind = false;
                    } else {
                        m_bind = true;
                        b = "授权微博绑定当前账号" + m_phone;
                    }
                    Glide.with(this).load(R.drawable.umeng_socialize_sina).into(imageView3);
                    m_sm = SHARE_MEDIA.SINA;
                    break;
                default:
                    b = "";
                    break;
            }
            checkBox.setText(b);
            // Title and button text follow the bind or unbind mode chosen above.
            if (m_bind) {
                textView11.setText("绑定第三方账号");
                btGo.setText("授权并绑定");
            } else {
                textView11.setText("解绑第三方账号");
                btGo.setText("解除绑定和授权");
            }
            // Only a bundle written by onSaveInstanceState carries "callback". The stored
            // visibility is reduced to GONE or VISIBLE, so INVISIBLE is restored as GONE.
            if (savedInstanceState != null && savedInstanceState.containsKey("callback")) {
                m_recallback = savedInstanceState.getString("callback", "");
                int pv = savedInstanceState.getInt("progressBar", View.GONE);
                if (pv == View.GONE || pv == View.INVISIBLE) {
                    progressBar8.setVisibility(View.GONE);
                } else {
                    progressBar8.setVisibility(View.VISIBLE);
                }
                // Reattaches the listener whose onStart ran last, so a result that arrives after
                // recreation still reaches the right step of the chain. Any other value reattaches
                // nothing.
                if (m_recallback != null && !m_recallback.isEmpty()) {
                    switch (m_recallback) {
                        case "授权的回调":
                            UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, authListener);
                            break;
                        case "获取用户信息的回调":
                            UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, m_UMAuthListener);
                            break;
                        case "删除授权的回调":
                            UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, deleteListener);
                            break;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.e("201706021033",ex.toString());
        }
    }

    /**
     * Runs on the main thread because every branch touches views or shows toasts. The message name
     * is first mapped to a case number; names not listed map to -1 and are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        try {
            int c;
            String s = event.getMessageName();
            switch (s) {
                case "201706011459": //绑定结果
                    c = 0;
                    break;
                case "201705262035":  //需要命令行弹出一个信息通知
                    c = 2;
                    break;
                case "201705271347":
                    c = 1;
                    break;
                case "201706051035": //解绑结果
                    c = 3;
                    break;
                default:
                    c = -1;
                    break;
            }
            switch (c) {
                case 0:
                    // If an event under this name is not an HttpData_Bind, the cast throws and the
                    // catch only logs it.
                    HttpData_Bind d2 = (HttpData_Bind) event;
                    if (d2.getStatus() == 1) { //保存当前用户信息并将页面切换到主页
                        Toast.makeText(this, "绑定成功", Toast.LENGTH_SHORT).show();
                        // callbackJNILogin already finishes the activity; the scene switch is
                        // still requested before this method's own finish.
                        callbackJNILogin(d2.getData().toJson());
                        CppUtils.replaceScene(MyScene.DangqianScene);
                        this.finish();
                    }
                    else
                    {
                        Toast.makeText(this, d2.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The authorization listeners post this message on error, on cancel or when no uid
                // comes back, so a failed step stops the spinner.
                case 1: //隐藏进度条
                    progressBar8.setVisibility(View.GONE);
                    break;
                case 2: //需要命令行弹出一个信息通知
                    ToastData d = (ToastData) event;
                    String m = d.getText();
                    // Empty text shows no toast; null text throws and is only logged.
                    if (!m.isEmpty()) {
                        Toast.makeText(this, m, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    HttpData_UnBind d3 = (HttpData_UnBind) event;
                    if (d3.getStatus() == 1) {
                        Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(this, d3.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Unlike a bind result, the returned data is forwarded and the screen closed
                    // whether or not the unbind succeeded.
                    callbackJNILogin(d3.getData().toJson());
                    CppUtils.replaceScene(MyScene.DangqianScene);
                    this.finish();
                    break;
            }
        }
        catch (Exception ex)
        {
            Log.e("201706021111",ex.toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result of the platform's authorization screen to UMShareAPI, which then calls
        // the listener passed with the request.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // m_outState is set only after onSaveInstanceState has run; until then nothing is written
        // here.
        if(m_outState!=null) {
            m_outState.putInt("progressBar",progressBar8.getVisibility());
        }
        super.onDestroy();
    }

    /**
     * Tags the server's user JSON with a call code and, when the screen was opened with a task,
     * that task, then hands it to the native side through AppActivity.CrossPlatformCallback.
     * Invalid JSON is logged and nothing is sent.
     */
    public  void callbackJNILogin(String json)
    {
        try
        {
            // An empty task selects code "7"; otherwise code "1" is sent together with the task.
            if(m_Task.isEmpty())
            {
                JSONObject js=new JSONObject(json);
                js.put("call","7");
                AppActivity.CrossPlatformCallback(js.toString());
            }
            else
            {
                JSONObject js=new JSONObject(json);
                js.put("call","1");
                js.put("task",m_Task);
                AppActivity.CrossPlatformCallback(js.toString());
            }
            // Finishes the activity here, so the screen also closes when this is the only step a
            // caller takes.
            this.finish();
        }
        catch (Exception ex)
        {
            Log.e("201706021117",ex.toString());
        }
    }

    /**
     * Last step of binding: it receives the platform profile and sends phone, name, uid, avatar
     * URL and gender to the server through HttpTask.bind. The response arrives later in onEvent as
     * a bind result.
     */
    private UMAuthListener m_UMAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            m_recallback="获取用户信息的回调";
        }
        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> data) {
            try {
               String uid=data.get("uid");
                String name=data.get("name");
                String gender=data.get("gender");
                String photo=data.get("iconurl");
                // A null uid throws here instead and takes the catch path, which also posts the
                // hide-progress message.
                if(uid.isEmpty())
                {
                    Toast.makeText(BindThirdActivity.this, "未获取到授权信息，请重试", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
                }
                else
                {
                    new HttpTask(BindThirdActivity.this).bind(m_phone, "", name, uid, photo, gender, m_sm.toString(), "0");
                }
            }
            catch(Exception ex)
            {
                Log.e("201706021107",ex.toString());
                EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
            }

        }
        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            Toast.makeText(BindThirdActivity.this, "授权失败:" + throwable.toString(), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Toast.makeText(BindThirdActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }
    };

    /**
     * Used when no authorization exists yet. On success it chains straight into fetching the
     * profile with m_UMAuthListener, so both bind paths end in the same handler.
     */
    private UMAuthListener authListener =new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) { m_recallback= "授权的回调"; }
        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            UMShareAPI.get(BindThirdActivity.this).getPlatformInfo(BindThirdActivity.this, m_sm, m_UMAuthListener);
        }
        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            Toast.makeText(BindThirdActivity.this, "授权失败:" + throwable.toString(), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Toast.makeText(BindThirdActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }
    };
    /**
     * Unbind path: once the platform authorization is removed locally, the server is asked to
     * unlink memberid from the platform.
     */
    private UMAuthListener deleteListener =new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) { m_recallback="删除授权的回调"; }
        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            new HttpTask(BindThirdActivity.this).unbind(m_memberid, m_sm.toString());
        }
        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            Toast.makeText(BindThirdActivity.this, "删除授权失败:" + throwable.toString(), Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            Toast.makeText(BindThirdActivity.this, "取消删除授权", Toast.LENGTH_SHORT).show();
            EventBus.getDefault().post(new MessageEvent().setMessageName("201705271347"));
        }
    };

    /**
     * Also wired by the injector; both buttons land here and are told apart by view id.
     */
    @OnClick({R.id.close, R.id.bt_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                this.onBackPressed();
                break;
            case R.id.bt_go:
                // The spinner is shown before the request chain starts and is hidden by the
                // hide-progress message or when the screen closes.
                progressBar8.setVisibility(View.VISIBLE);
                bind();
                break;
        }
    }

    /**
     * Chooses among four paths. Binding with an existing authorization fetches the profile
     * directly, and binding without one authorizes first. Unbinding with one deletes it before
     * calling the server, and unbinding without one calls the server right away.
     */
    public void bind(){
            //检测该用户否授权过,未授权则会弹出授权窗口
            boolean isauth = UMShareAPI.get(this).isAuthorize(this, m_sm);
            if(m_bind) {
                if (isauth) {
                    UMShareAPI.get(this).getPlatformInfo(this, m_sm, m_UMAuthListener);
                } else {
                    UMShareAPI.get(this).doOauthVerify(this, m_sm, authListener);
                }
            }
            else
            {
                if (isauth) {
                    UMShareAPI.get(this).deleteOauth(this, m_sm, deleteListener);
                } else {
                    new HttpTask(this).unbind(m_memberid, m_sm.toString());
                }
            }
    }

    //保存回调类型和进度条状态
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves which listener started last, so that onCreate can reattach it.
        outState.putString("callback",m_recallback);
        outState.putInt("progressBar",progressBar8.getVisibility());
        super.onSaveInstanceState(outState);
        // Lets UMShareAPI store its pending request state in the same bundle, which
        // fetchAuthResultWithBundle reads back in onCreate.
        UMShareAPI.get(this).onSaveInstanceState(outState);
        m_outState=outState;
    }
}
