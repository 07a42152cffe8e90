/*
 * Binds LoginActivity's views and click handlers from a layout source into the activity's fields,
 * and clears them again. inject looks up each id through the ButterKnife Finder and casts it to
 * the field's widget type. For clickable views it also installs a listener that calls back into
 * the activity. reset nulls every field that inject set. inject needs the layout to exist already,
 * since every lookup is required.
 */
package com.quanozo.login;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.R;

public class LoginActivity$$ViewInjector {
    /**
     * Each findRequiredView call throws, using its description string, when the id is absent from
     * source. The first missing view therefore stops binding, and fields bound before it stay set.
     * Each cast assumes the layout's widget type matches the field's type.
     */
    public static void inject(ButterKnife.Finder finder, final com.quanozo.login.LoginActivity target, Object source) {
        View view;
		view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'onViewClicked2'");
        target.register = (TextView) view;
        // The listeners capture target, which is why it is final. This click forwards to a
        // no-argument handler and drops the clicked view.
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onViewClicked2();
                    }
                });
		view = finder.findRequiredView(source, R.id.progressBar2, "field 'progressBar2'");
        target.progressBar2 = (ProgressBar) view;
		view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
        target.textView = (TextView) view;
		view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
        target.etUsername = (EditText) view;
		view = finder.findRequiredView(source, R.id.et_password, "field 'etPassword'");
        target.etPassword = (EditText) view;
		// btGo's click runs bt_go, the phone-and-password login.
		view = finder.findRequiredView(source, R.id.bt_go, "field 'btGo' and method 'bt_go'");
        target.btGo = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.bt_go();
                    }
                });
		view = finder.findRequiredView(source, R.id.changepassword, "field 'changepassword' and method 'onViewClicked'");
        target.changepassword = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onViewClicked();
                    }
                });
		view = finder.findRequiredView(source, R.id.cv, "field 'cv'");
        target.cv = (CardView) view;
		view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'click_close'");
        target.close = (ImageButton) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.click_close();
                    }
                });
		// The three social-login images all route to onViewClicked(View) and pass the clicked
		// view, so the activity can tell them apart by id. changepassword instead calls the
		// no-argument onViewClicked().
		view = finder.findRequiredView(source, R.id.weixin, "field 'weixin' and method 'onViewClicked'");
        target.weixin = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
		view = finder.findRequiredView(source, R.id.qq, "field 'qq' and method 'onViewClicked'");
        target.qq = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
		view = finder.findRequiredView(source, R.id.weibo, "field 'weibo' and method 'onViewClicked'");
        target.weibo = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
	}

    /**
     * Sets each field inject assigned back to null so the activity no longer references its views.
     * The click listeners stay attached to the views themselves.
     */
    public static void reset(com.quanozo.login.LoginActivity target) {
        target.register = null;
        target.progressBar2 = null;
        target.textView = null;
        target.etUsername = null;
        target.etPassword = null;
        target.btGo = null;
        target.changepassword = null;
        target.cv = null;
        target.close = null;
        target.weixin = null;
        target.qq = null;
        target.weibo = null;
    }
}
