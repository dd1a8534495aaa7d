/*
 * Collects the title, button texts, cancel visibility and listeners through chained setters, then
 * applies them once in onCreate, when the dialog is first shown. Both buttons go to onClick, which
 * calls the matching listener or, when none is set, dismisses the dialog.
 */
package com.garvenix.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvenix.diy.R;

/**
 * Asks a question with a title and a confirm button, and a cancel button when showCancelButton is
 * set. Type 3 is the warning kind, shown with the warning mark.
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static final int WARNING_TYPE = 3;

	private int mAlertType;
	private String mTitleText;
	private String mCancelText;
	private String mConfirmText;
	private boolean mShowCancel;
	private OnSweetClickListener mCancelClickListener;
	private OnSweetClickListener mConfirmClickListener;

	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sweetAlertDialog);
	}

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		mAlertType = alertType;
	}

	/**
	 * The fields are read only here, so setters called after the dialog has been created do not
	 * change what is shown.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert_dialog);
		// Only WARNING_TYPE shows the warning frame; any other type hides it.
		findViewById(R.id.warning_frame).setVisibility(mAlertType == WARNING_TYPE ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.title_text)).setText(mTitleText);
		Button cancel = (Button) findViewById(R.id.cancel_button);
		Button confirm = (Button) findViewById(R.id.confirm_button);
		// A null text leaves the layout's own button label.
		if (mCancelText != null) {
			cancel.setText(mCancelText);
		}
		if (mConfirmText != null) {
			confirm.setText(mConfirmText);
		}
		// The cancel button is hidden unless showCancelButton(true) was called, because
		// mShowCancel starts false.
		cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
		cancel.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleText = text;
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancelText = text;
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmText = text;
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean isShow) {
		mShowCancel = isShow;
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		// Any view other than the cancel button is treated as confirm.
		OnSweetClickListener listener = v.getId() == R.id.cancel_button ? mCancelClickListener : mConfirmClickListener;
		// A listener takes over closing: the dialog stays open unless the listener dismisses it.
		if (listener != null) {
			listener.onClick(this);
		} else {
			dismiss();
		}
	}
}
