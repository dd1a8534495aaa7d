package com.garvenix.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.garvenix.diy.R;

/** The colour dialog: a custom view (custom_view's swatches) and button 1 to confirm. */
public class NiftyDialogBuilder extends NiftyDialogBase<NiftyDialogBuilder> {

	private NiftyDialogBuilder(Context context) {
		super(context, R.string.color_dialog_title, R.string.color_ok);
	}

	/** A new dialog each time, as NiftyDialogBuilderForZhuTi.getInstance. */
	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder setCustomView(int layoutId, Context context) {
		ViewGroup custom = (ViewGroup) findViewById(R.id.nifty_custom);
		custom.removeAllViews();
		View.inflate(context, layoutId, custom);
		return this;
	}

	/** The colour of the swatch checked in the custom view (black if none is). */
	public int getColor(Context context) {
		RadioGroup group = (RadioGroup) findViewById(R.id.custom_colors);
		View checked = group == null ? null : group.findViewById(group.getCheckedRadioButtonId());
		return checked == null ? Color.BLACK : ((ColorDrawable) checked.getBackground()).getColor();
	}
}
