/*
 * Opens from a push message passed as JSON in the "body" extra, reports the click to Umeng's
 * tracker, and shows a dialog whose confirm button stops YYXpushService. Closing the dialog also
 * leaves this activity, through onBackPressed. A missing or empty body, or JSON that fails to
 * parse, shows no dialog; the error is logged and the activity stays on whatever BaseActivity
 * shows.
 */
package com.quanozo.pushMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.quanozo.BaseActivity;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class DialogActivity extends BaseActivity {
    public static final String TAG = "DialogActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            String message = intent.getStringExtra("body");

            if (!TextUtils.isEmpty(message)) {
                UMessage msg = new UMessage(new JSONObject(message));
                // The click is tracked before the dialog appears, so it is recorded even if the
                // user never confirms.
                UTrack.getInstance(this).trackMsgClick(msg);
                Map<String, String> extra = msg.extra;

                Log.d(TAG, "message=" + message);
                Log.d(TAG, "custom=" + msg.custom);
                Log.d(TAG, "title=" + msg.title);
                Log.d(TAG, "text=" + msg.text);

                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle("消息提示")
                        .setMessage("stopservice")
                        .setCancelable(false)
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent myIntent = new Intent(DialogActivity.this, YYXpushService.class);
                                stopService(myIntent);
                            }
                        }).create();

                // An AlertDialog dismisses itself after its button handler runs, so this listener
                // fires after stopService and then leaves the activity.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DialogActivity.this.onBackPressed();
                    }
                });

                dialog.show();
            }
        }
        catch (Exception e) {
            Log.e("201705191111", e.toString());
        }
    }
}
