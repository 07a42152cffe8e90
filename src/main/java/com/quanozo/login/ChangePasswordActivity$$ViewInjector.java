/*
 * Copies each view of the password-change layout into the matching field of a
 * ChangePasswordActivity by looking it up by resource id through the ButterKnife finder. It routes
 * clicks on the code button, the submit button and the close button to the activity's single
 * onViewClicked handler. reset clears the same ten fields afterwards so the activity no longer
 * holds those views.
 */
package com.quanozo.login;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.R;

public class ChangePasswordActivity$$ViewInjector {
    /**
     * Each findRequiredView call passes a description naming the field it fills, so a missing id
     * fails with a message that names that field. Each cast assumes the layout declares that id
     * with the matching widget class.
     */
    public static void inject(ButterKnife.Finder finder, final ChangePasswordActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
        target.textView = (TextView) view;
        view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
        target.etUsername = (EditText) view;
        view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
        target.phone = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.yanzhengma, "field 'yanzhengma'");
        target.yanzhengma = (EditText) view;
        view = finder.findRequiredView(source, R.id.getyanzhengma, "field 'getyanzhengma' and method 'onViewClicked'");
        target.getyanzhengma = (Button) view;
        // The listener passes the clicked view itself, so onViewClicked tells the three buttons
        // apart by id. It captures target, which is why that parameter is final.
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = (EditText) view;
        view = finder.findRequiredView(source, R.id.bt_go, "field 'btGo' and method 'onViewClicked'");
        target.btGo = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.cv, "field 'cv'");
        target.cv = (CardView) view;
        view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
        target.close = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View p0) {
                        target.onViewClicked(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.progressBar6, "field 'progressBar6'");
        target.progressBar6 = (ProgressBar) view;
    }

    /**
     * Sets to null each field that inject filled, in the same order. The click listeners stay on
     * the views.
     */
    public static void reset(ChangePasswordActivity target) {
        target.textView = null;
        target.etUsername = null;
        target.phone = null;
        target.yanzhengma = null;
        target.getyanzhengma = null;
        target.etPassword = null;
        target.btGo = null;
        target.cv = null;
        target.close = null;
        target.progressBar6 = null;
    }
}
