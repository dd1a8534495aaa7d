/*
 * RotateBottom is a dialog entrance effect. The view tips up from 90 degrees about its X axis and
 * rises 300 pixels into place while fading in over 1.5 times the duration.
 */
package com.garvenix.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.garvenix.colorpicker.BaseEffects;

public class RotateBottom extends BaseEffects {

	@Override
	protected void setupAnimation(View view) {
		getAnimatorSet()
				.playTogether(
						ObjectAnimator.ofFloat(view, "rotationX", 90, 0)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "translationY", 300, 0)
								.setDuration(mDuration),
						ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(
								mDuration * 3 / 2));
	}

}
