/*
 * Binds OffLineActivity's views into its fields from a layout source and clears them in reset.
 * Each view is looked up with Finder.findRequiredView, which throws with the description string
 * when the id is missing, and is cast to the field's type. Both clickable views, btGo and close,
 * get listeners that pass the clicked view to onViewClicked(View), where the activity switches on
 * its id.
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

public class OffLineActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.quanozo.login.OffLineActivity target, Object source) {
        View view;
		view = finder.findRequiredView(source, R.id.textView11, "field 'textView11'");
        target.textView11 = (TextView) view;
		view = finder.findRequiredView(source, R.id.imageView3, "field 'imageView3'");
        target.imageView3 = (ImageView) view;
		view = finder.findRequiredView(source, R.id.checkBox, "field 'checkBox'");
        target.checkBox = (CheckBox) view;
		// The listener captures the final target and forwards the clicked view, so one handler
		// serves both buttons.
		view = finder.findRequiredView(source, R.id.bt_go, "field 'btGo' and method 'onViewClicked'");
        target.btGo = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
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
                    @Override
                    public void onClick(
                            View p0
                    ) {
                        target.onViewClicked(p0);
                    }
                });
		view = finder.findRequiredView(source, R.id.progressBar8, "field 'progressBar8'");
        target.progressBar8 = (ProgressBar) view;
	}

    /**
     * Nulls each field inject assigned; the click listeners remain on the views.
     */
    public static void reset(com.quanozo.login.OffLineActivity target) {
        target.textView11 = null;
        target.imageView3 = null;
        target.checkBox = null;
        target.btGo = null;
        target.cv = null;
        target.close = null;
        target.progressBar8 = null;
    }
}
