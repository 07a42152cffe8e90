/*
 * Shows the rewards granted after registration, then returns to the cocos2d-x AppActivity at a
 * chosen scene. onCreate reads the member id and account passed by RegisterActivity, fills the
 * fixed reward text and sends the registerGive request. The reply arrives as an EventBus event in
 * eventListen, which loads two book covers with Glide and shows the coupon amount. Each of the
 * three buttons picks a MyScene, hands it to CppUtils.replaceScene, opens AppActivity and finishes
 * this screen.
 */
package com.quanozo.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.quanozo.BaseActivity;
import com.quanozo.MyScene;
import com.quanozo.R;
import com.quanozo.messageevent.HttpData_RegisterGive;
import com.quanozo.messageevent.MessageEvent;
import com.quanozo.net.HttpTask;
import com.quanozo.utils.CppUtils;

import org.cocos2dx.cpp.AppActivity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterCallBackActivity extends BaseActivity {


    /**
     * Stays -999 when the intent has no extras; the request then sends the string "-999".
     */
    private int m_memberid = -999;


    /**
     * Coupon amount from the reply; both labels show it with the currency suffix appended.
     */
    private String m_hongbao = "";
    private String m_book1 = "";
    private String m_book2 = "";

    /**
     * Account name shown in textView5; set only when extras are present.
     */
    private String m_account = "";

    @InjectView(R.id.title1)
    TextView title1;
    @InjectView(R.id.zhongjian)
    Space zhongjian;
    @InjectView(R.id.fuli1)
    TextView fuli1;
    @InjectView(R.id.zhongjian2)
    Space zhongjian2;
    @InjectView(R.id.book1)
    ImageView book1;
    @InjectView(R.id.book2)
    ImageView book2;
    @InjectView(R.id.left)
    RelativeLayout left;
    @InjectView(R.id.fuli2)
    TextView fuli2;
    @InjectView(R.id.hongbao)
    ImageView hongbao;
    @InjectView(R.id.textView4)
    TextView textView4;
    @InjectView(R.id.textView5)
    TextView textView5;
    @InjectView(R.id.textView6)
    TextView textView6;
    @InjectView(R.id.right)
    RelativeLayout right;
    @InjectView(R.id.bookroom)
    Button bookroom;
    @InjectView(R.id.seehongbao)
    Button seehongbao;
    @InjectView(R.id.cv)
    CardView cv;
    @InjectView(R.id.close)
    ImageButton close;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_registercallback);
            ButterKnife.inject(this);

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // When extras exist but a key is missing, getInt gives 0 and getString gives null,
                // and the label then shows "null" in place of the account.
                m_memberid = extras.getInt("memberid");
                m_account = extras.getString("account");
                textView5.setText("红包已成功放入" + m_account + "账号");
            }


            fuli1.setText(Html.fromHtml("福利一：<font color=\"red\">2</font>本书已经放入书房"));


            // ""+m_memberid turns the int into its decimal string; for example, 1024 becomes
            // "1024".
            HttpTask httpTask = new HttpTask(this);
            httpTask.registerGive(""+m_memberid);


            // Undone by unregister in onDestroy.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Log.e("201706061133", e.toString());
        }
    }

    @OnClick({R.id.bookroom, R.id.seehongbao, R.id.close})
    public void onViewClicked(View view) {
        try {
            // DangqianScene is the default for any id not listed; close sets it explicitly.
            MyScene myScene = MyScene.DangqianScene;
            switch (view.getId()) {
                case R.id.close:
                    myScene = MyScene.DangqianScene;
                    break;
                case R.id.bookroom:
                    myScene = MyScene.BookRoomScene;
                    break;
                case R.id.seehongbao:
                    myScene = MyScene.Parent_Hongbao;
                    break;
            }

            // The scene is handed to the native side before AppActivity is started, so the game
            // comes up on the chosen scene.
            CppUtils.replaceScene(myScene);
            startActivity(new Intent(this, AppActivity.class));
            // finish removes this screen, so it is not left on the back stack behind AppActivity.
            finish();
        } catch (Exception e) {
            Log.e("201706061650", e.toString());
        }
    }


    /************************************************************************************************************************************************************
     * E V E N T  B U S  L I S T E N
     *********************************************************************************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventListen(MessageEvent event) {
        // Runs on the main thread so Glide and the labels can be used directly. Only the
        // "201706061814" name is handled, cast to HttpData_RegisterGive. The given-book list is
        // read at indexes 0 and 1, so it needs at least two entries.
        switch (event.getMessageName()) {
            case "201706061814":
                HttpData_RegisterGive httpData = (HttpData_RegisterGive) event;
                m_hongbao = httpData.getData().getCouponNum();
                m_book1 = httpData.getData().getGiveBook().get(0).getBookCoverUrl();
                m_book2 = httpData.getData().getGiveBook().get(1).getBookCoverUrl();

                // Each cover has its own fallback drawable, shown when its URL fails to load.
                Glide.with(this)
                        .load(m_book1)
                        .error(R.drawable.i630)
                        .into(book1);
                Glide.with(this)
                        .load(m_book2)
                        .error(R.drawable.i655)
                        .into(book2);
                // For example, a coupon number "5" shows as 5 with the currency suffix here, and
                // as a red 5 inside the second reward line below.
                textView4.setText(m_hongbao + "元");
                fuli2.setText(Html.fromHtml("福利二：<font color=\"red\">" + m_hongbao + "</font>元购书红包已入账"));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
