/*
 * Binds the views of SetPasswordActivity to its fields. inject looks up each view by id in the
 * given source, casts it to the field's type, stores it on the target, and attaches click
 * listeners to the go and close buttons. reset clears the same seven fields. inject needs the
 * layout already set on the source, because every lookup is required.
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

public class SetPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SetPasswordActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so a missing view
    // stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = (TextView) view;
    view = finder.findRequiredView(source, R.id.et_password, "field 'et_password'");
    target.et_password = (EditText) view;
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bt_go, "field 'btGo' and method 'onViewClicked'");
    target.btGo = (Button) view;
    // Both listeners forward to the one onViewClicked, which tells the two buttons apart by view
    // id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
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
        @Override
        public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.progressBar7, "field 'progressBar7'");
    target.progressBar7 = (ProgressBar) view;
  }

  /**
   * Drops only the view references; listeners already set on the views stay attached.
   */
  public static void reset(SetPasswordActivity target) {
    target.textView = null;
    target.et_password = null;
    target.phone = null;
    target.btGo = null;
    target.cv = null;
    target.close = null;
    target.progressBar7 = null;
  }
}
