package com.garvenix.popuwindow;

import android.content.Context;

/**
 * The share targets for one saved picture (a row of ChangYongNewActivity): shares the picture at
 * path and reports it as a picture share.
 */
public class CYPopuwindow extends SharePopupWindow {

	public CYPopuwindow(Context context, String path) {
		super(context, path);
	}
}
