/*
 * Binds the views of the post-registration screen to a RegisterCallBackActivity target and wires
 * three button clicks to its onViewClicked. inject finds each view by id in source through the
 * finder, casts it to the declared field type and assigns it. reset sets the same fields back to
 * null.
 */
package com.quanozo.login;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.R;

public class RegisterCallBackActivity$$ViewInjector {
  /**
   * Each description string such as "field 'title1'" is given to findRequiredView for its error
   * when the view is absent. Binding stops at the first missing id, so later fields keep their
   * previous values.
   */
  public static void inject(ButterKnife.Finder finder, final RegisterCallBackActivity target, Object source) {
    View view;
    // Most fields are only bound for the activity to read or fill; no listener is attached to
    // them.
    view = finder.findRequiredView(source, R.id.title1, "field 'title1'");
    target.title1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.zhongjian, "field 'zhongjian'");
    target.zhongjian = (Space) view;
    view = finder.findRequiredView(source, R.id.fuli1, "field 'fuli1'");
    target.fuli1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.zhongjian2, "field 'zhongjian2'");
    target.zhongjian2 = (Space) view;
    view = finder.findRequiredView(source, R.id.book1, "field 'book1'");
    target.book1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.book2, "field 'book2'");
    target.book2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.left, "field 'left'");
    target.left = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fuli2, "field 'fuli2'");
    target.fuli2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.hongbao, "field 'hongbao'");
    target.hongbao = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textView4, "field 'textView4'");
    target.textView4 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView5, "field 'textView5'");
    target.textView5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView6, "field 'textView6'");
    target.textView6 = (TextView) view;
    view = finder.findRequiredView(source, R.id.right, "field 'right'");
    target.right = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bookroom, "field 'bookroom' and method 'onViewClicked'");
    target.bookroom = (Button) view;
    // bookroom, seehongbao and close each get their own listener that forwards the clicked view,
    // so the target tells the buttons apart by id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.seehongbao, "field 'seehongbao' and method 'onViewClicked'");
    target.seehongbao = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
    // cv and close use the same ids as RegisterActivity's layout; R.id values are shared across
    // the app, so each lookup resolves within whichever layout source holds.
    view = finder.findRequiredView(source, R.id.cv, "field 'cv'");
    target.cv = (CardView) view;
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Clears all seventeen fields that inject sets, matching them one for one, so the activity keeps
   * no view references afterwards.
   */
  public static void reset(RegisterCallBackActivity target) {
    target.title1 = null;
    target.zhongjian = null;
    target.fuli1 = null;
    target.zhongjian2 = null;
    target.book1 = null;
    target.book2 = null;
    target.left = null;
    target.fuli2 = null;
    target.hongbao = null;
    target.textView4 = null;
    target.textView5 = null;
    target.textView6 = null;
    target.right = null;
    target.bookroom = null;
    target.seehongbao = null;
    target.cv = null;
    target.close = null;
  }
}
