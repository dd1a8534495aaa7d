/*
 * Base fragment that shares request codes, an external-storage path and static state with its
 * subclasses. The static bitmaps and whereF belong to the class, so they outlive any one
 * fragment's views for as long as the process lives.
 */
package com.garvenix.diy;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

public class BaseFragment extends Fragment {

	public String temp_imgFileName;
	/**
	 * Read once, when the class loads.
	 */
	public static final String DIR_TEMP = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	public static final int REQUEST_IMAGE_PICK_FROM_FILE = 0;
	/** The request code that BeijingFragment and ZhuTiFragment use for CameraActivity. */
	public static final int REQUEST_IMAGE_PICK_FROM_CAMERA = 1;
	public static final int REQUEST_IMAGE_CROP = 2;
	public static Bitmap baseBitmapF;
	public static Bitmap cameraBitmapF;
	/**
	 * 0 means no chosen image, and BeijingFragment sets it to 1 once one is picked.
	 */
	public static int whereF = 0;

	/**
	 * 缓慢上下滑动
	 * 
	 * @param layout
	 * @param from
	 * @param to
	 * @param duration
	 */
	public void setPanelVerticalSlide(LinearLayout layout, float from,
			float to, int duration, boolean last) {

		// Offsets are fractions of the layout's own height, so from 1 to 0 starts one full height
		// below and ends in place.
		TranslateAnimation anim = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF,
				to);
		anim.setDuration(duration);
		anim.setFillAfter(true);
		anim.setInterpolator(getActivity(),
				android.R.anim.anticipate_overshoot_interpolator);

		float absFrom = Math.abs(from);
		float absTo = Math.abs(to);

		// Only a move toward a smaller offset, such as 1 to 0, makes the panel visible. The
		// reverse leaves visibility alone, and fillAfter holds the panel at its end offset.
		if (absFrom > absTo) {
			layout.setVisibility(View.VISIBLE);
		}

		layout.setAnimation(anim);
	}

}
