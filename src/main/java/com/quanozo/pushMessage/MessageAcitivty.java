/*
 * Shows the offline text with the app icon in an alert over a plain white layout. Confirming shows
 * a long toast, closes this activity and starts the cocos2d-x AppActivity. The builder is not made
 * non-cancelable, so back or an outside touch closes the dialog without running the handler,
 * leaving the white screen.
 */
package com.quanozo.pushMessage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quanozo.R;

import org.cocos2dx.cpp.AppActivity;

public class MessageAcitivty extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setBackground(new ColorDrawable(Color.WHITE));
        this.setContentView(linearLayout);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.drawable.icon);
        builder.setMessage("下线");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Toast.makeText(MessageAcitivty.this,
                        "下线", Toast.LENGTH_LONG).show();
                dialogInterface.dismiss();
                // finish() only schedules the close, so the next line can still use this activity
                // as the context for startActivity.
                MessageAcitivty.this.finish();
                startActivity(new Intent(MessageAcitivty.this,AppActivity.class));
            }
        });
        builder.create().show();
    }
}
