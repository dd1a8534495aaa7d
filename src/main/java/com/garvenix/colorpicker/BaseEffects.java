package com.garvenix.colorpicker;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/** An entry effect of a dialog: subclasses put their animators into the set, start plays them. */
public abstract class BaseEffects {

	protected long mDuration = 700;
	private AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}

	public BaseEffects setDuration(long duration) {
		mDuration = duration;
		return this;
	}
}
