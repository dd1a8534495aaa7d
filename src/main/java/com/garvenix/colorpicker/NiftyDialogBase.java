/*
 * Builds the shared dialog from dialog_nifty and sets the title and first-button text from string
 * resources. Subclasses chain setters through self(), which is typed as the subclass. On show, a
 * new effect of the chosen type animates the main view, using the set duration when one was given.
 */
package com.garvenix.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garvenix.diy.R;

/**
 * The part the two effect dialogs share (layout dialog_nifty): title, button 1, chained setters
 * returning the concrete builder, and the entry effect played on show.
 */
abstract class NiftyDialogBase<T extends NiftyDialogBase<T>> extends Dialog {
	private final View mDialogView;
	private Effectstype mType;
	/**
	 * -1 means no duration was set, so the effect keeps its own default.
	 */
	private int mDuration = -1;

	NiftyDialogBase(Context context, int title, int button1) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_nifty);
		mDialogView = findViewById(R.id.nifty_main);
		((TextView) findViewById(R.id.nifty_title)).setText(title);
		((Button) findViewById(R.id.nifty_button1)).setText(button1);
	}

	@SuppressWarnings("unchecked")
	T self() {
		// The unchecked cast holds as long as each subclass passes itself as T.
		return (T) this;
	}

	public T isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return self();
	}

	public T withDuration(int duration) {
		mDuration = duration;
		return self();
	}

	public T withEffect(Effectstype type) {
		mType = type;
		return self();
	}

	public T setButton1Click(View.OnClickListener click) {
		findViewById(R.id.nifty_button1).setOnClickListener(click);
		return self();
	}

	@Override
	public void show() {
		super.show();
		if (mType != null) {
			BaseEffects effect = mType.getAnimator();
			if (mDuration != -1) {
				effect.setDuration(mDuration);
			}
			effect.start(mDialogView);
		}
	}
}
