/*
 * Binds the bind-phone screen's views into a BindTelephoneActivity and wires its clicks. inject
 * finds each view by id through the Finder, casts it and stores it on the target. getyanzhengma,
 * bt_go and close forward their clicks, with the view, to onViewClicked, while dup calls
 * onViewClicked1 with no argument. reset nulls the eleven fields that inject sets.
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

public class BindTelephoneActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final BindTelephoneActivity target, Object source)
  {
    // Each lookup is required: a view missing from the layout makes the Finder fail, and the
    // description string names the field, and the method where there is one.
    View view = finder.findRequiredView(source, R.id.textView, "field 'textView'");
    target.textView = ((TextView)view);
    
    view = finder.findRequiredView(source, R.id.textView3, "field 'textView3'");
    target.textView3 = ((TextView)view);
    
    view = finder.findRequiredView(source, R.id.et_username, "field 'etUsername'");
    target.etUsername = ((EditText)view);
    
    view = finder.findRequiredView(source, R.id.phone, "field 'phone'");
    target.phone = ((LinearLayout)view);
    
    view = finder.findRequiredView(source, R.id.yanzhengma, "field 'yanzhengma'");
    target.yanzhengma = ((EditText)view);
    
    view = finder.findRequiredView(source, R.id.getyanzhengma, "field 'getyanzhengma' and method 'onViewClicked'");
    target.getyanzhengma = ((Button)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p1)
      {
        target.onViewClicked(p1);
      }
    });
    
    view = finder.findRequiredView(source, R.id.bt_go, "field 'btGo' and method 'onViewClicked'");
    target.btGo = ((Button)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p1)
      {
        target.onViewClicked(p1);
      }
    });
    
    view = finder.findRequiredView(source, R.id.dup, "field 'dup' and method 'onViewClicked1'");
    target.dup = ((TextView)view);
    // dup's handler takes no view argument, because onViewClicked1 serves only this one view.
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p1)
      {
        target.onViewClicked1();
      }
    });
    
    target.cv = ((CardView)finder.findRequiredView(source, R.id.cv, "field 'cv'"));
    
    view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
    target.close = ((ImageButton)view);
    view.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View p1)
      {
        target.onViewClicked(p1);
      }
    });
    
    target.progressBar5 = ((ProgressBar)finder.findRequiredView(source, R.id.progressBar5, "field 'progressBar5'"));
  }
  
  /**
   * Drops the view references; the listeners set by inject stay on the views.
   */
  public static void reset(BindTelephoneActivity target)
  {
    target.textView = null;
    target.textView3 = null;
    target.etUsername = null;
    target.phone = null;
    target.yanzhengma = null;
    target.getyanzhengma = null;
    target.btGo = null;
    target.dup = null;
    target.cv = null;
    target.close = null;
    target.progressBar5 = null;
  }
}
