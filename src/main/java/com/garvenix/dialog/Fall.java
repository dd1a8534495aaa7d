/*
 * Fall is a dialog entrance effect. The view shrinks from double size through 1.5 to normal while
 * fading in, and the fade lasts half again as long as the scaling.
 */
package com.garvenix.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.garvenix.colorpicker.BaseEffects;

public class Fall extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(view, "scaleX", 2, 1.5f, 1).setDuration(
						mDuration),
				ObjectAnimator.ofFloat(view, "scaleY", 2, 1.5f, 1).setDuration(
						mDuration),
				ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(
						mDuration * 3 / 2));

	}

}
