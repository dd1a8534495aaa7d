package com.garvenix.colorpicker;

import android.content.Context;
import android.view.View;

import com.garvenix.diy.R;

/** The theme tab's photo dialog: button 1 takes a photo, button 2 picks one from the gallery. */
public class NiftyDialogBuilderForZhuTi extends NiftyDialogBase<NiftyDialogBuilderForZhuTi> {

	private NiftyDialogBuilderForZhuTi(Context context) {
		super(context, R.string.zhuti_dialog_title, R.string.zhuti_camera);
		findViewById(R.id.nifty_button2).setVisibility(View.VISIBLE);
	}

	/**
	 * A new dialog each time: callers set every listener again before show, and a kept instance
	 * would outlive (and show on) an activity that is gone.
	 */
	public static NiftyDialogBuilderForZhuTi getInstance(Context context) {
		return new NiftyDialogBuilderForZhuTi(context);
	}

	public NiftyDialogBuilderForZhuTi setButton2Click(View.OnClickListener click) {
		findViewById(R.id.nifty_button2).setOnClickListener(click);
		return this;
	}
}
