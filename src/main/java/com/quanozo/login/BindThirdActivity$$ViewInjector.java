/*
 * Binds the views of a BindThirdActivity to its fields and wires its clicks. inject looks up each
 * required view by resource id through the Finder, casts it to the field's type and stores it on
 * the target. It also attaches listeners to the go button and the close button, and both forward
 * to onViewClicked. reset nulls the same seven fields so the activity stops holding them. inject
 * must run after the layout is set, since every lookup is required.
 */
package com.quanozo.login;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quanozo.R;

public class BindThirdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BindThirdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.textView11, "field 'textView11'");
    target.textView11 = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageView3, "field 'imageView3'");
    target.imageView3 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
    target.checkBox = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.bt_go, "field 'btGo' and method 'onViewClicked'");
    target.btGo = (Button) view;
    // Both listeners pass the clicked view, so onViewClicked tells the two buttons apart by its
    // id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onViewClicked(p0);
        }
      });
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
    view = finder.findRequiredView(source, R.id.progressBar8, "field 'progressBar8'");
    target.progressBar8 = (ProgressBar) view;
  }

  public static void reset(BindThirdActivity target) {
    target.textView11 = null;
    target.imageView3 = null;
    target.checkBox = null;
    target.btGo = null;
    target.cv = null;
    target.close = null;
    target.progressBar8 = null;
  }
}
