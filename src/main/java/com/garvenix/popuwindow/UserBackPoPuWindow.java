/*
 * Wires each child of the inflated list layout to report its 1-based position and then close the
 * popup, which is focusable, has a white background and also closes on outside touches.
 */
package com.garvenix.popuwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garvenix.diy.R;

/**
 * Drop-down list of the seven feedback categories. Tapping the n-th row (1 to 7) hands n to the
 * SelectCallBack and closes the list.
 */
public class UserBackPoPuWindow extends PopupWindow {

	public interface SelectCallBack {
		void responseSelect(int i);
	}

	public UserBackPoPuWindow(LayoutInflater inflater, final SelectCallBack callBack) {
		super(inflater.inflate(R.layout.popu_userback, null), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background is needed for outside touches to dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		LinearLayout list = (LinearLayout) getContentView();
		for (int i = 0; i < list.getChildCount(); i++) {
			// A final copy for each row lets each listener keep its own number; e.g. the third row
			// reports 3.
			final int select = i + 1;
			list.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.responseSelect(select);
					dismiss();
				}
			});
		}
	}
}
