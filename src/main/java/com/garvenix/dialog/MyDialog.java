/*
 * Builds a titleless dialog in code: a horizontal row holding a spinner and the loading string,
 * with padding given in raw pixels.
 */
package com.garvenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvenix.diy.R;

/** A small loading dialog: a spinner and a word. */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.bj_loading);
		text.setPadding(20, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}
}
