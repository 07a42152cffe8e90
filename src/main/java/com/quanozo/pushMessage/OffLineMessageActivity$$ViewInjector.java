/*
 * Binds OffLineMessageActivity's annotated fields to views found through the Finder in source. It
 * also routes clicks from the three buttons to the activity's single onViewClicked, which branches
 * on the view id. ButterKnife.inject calls inject, and reset clears the references again.
 * findRequiredView fails when an id is absent from the layout, so every id listed here must exist
 * in it. The description strings only name the field and method in that failure message.
 */
package com.quanozo.pushMessage;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.R;

public class OffLineMessageActivity$$ViewInjector {
  /**
   * Each view is looked up once and cast to its field's declared type, so a layout element of
   * another class throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final OffLineMessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView7, "field 'textView7'");
    target.textView7 = (TextView) view;
    view = finder.findRequiredView(source, R.id.textView8, "field 'textView8'");
    target.textView8 = (TextView) view;
    view = finder.findRequiredView(source, R.id.sp1, "field 'sp1'");
    target.sp1 = (Space) view;
    view = finder.findRequiredView(source, R.id.xiugaimima, "field 'xiugaimima' and method 'onViewClicked'");
    target.xiugaimima = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.chongxindenglu, "field 'chongxindenglu' and method 'onViewClicked'");
    target.chongxindenglu = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.textView9, "field 'textView9'");
    target.textView9 = (TextView) view;
    view = finder.findRequiredView(source, R.id.cv, "field 'cv'");
    target.cv = (CardView) view;
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = (ImageButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View p0) {
          target.onViewClicked(p0);
        }
      });
  }

  /**
   * Clears every bound field so the activity holds no view references, but the click listeners
   * stay attached to the views.
   */
  public static void reset(OffLineMessageActivity target) {
    target.textView7 = null;
    target.textView8 = null;
    target.sp1 = null;
    target.xiugaimima = null;
    target.chongxindenglu = null;
    target.textView9 = null;
    target.cv = null;
    target.close = null;
  }
}
