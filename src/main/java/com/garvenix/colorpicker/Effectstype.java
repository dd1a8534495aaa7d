/*
 * Maps each dialog entry effect to its class and builds a new instance by reflection, so each
 * class needs an accessible no-argument constructor.
 */
package com.garvenix.colorpicker;

import com.garvenix.dialog.Fall;
import com.garvenix.dialog.RotateBottom;

public enum Effectstype {
	Fall(Fall.class), RotateBottom(RotateBottom.class);

	private final Class<? extends BaseEffects> effectsClazz;

	private Effectstype(Class<? extends BaseEffects> effectsClazz) {
		this.effectsClazz = effectsClazz;
	}

	/** A new effect of this type, for one showing. */
	public BaseEffects getAnimator() {
		try {
			return effectsClazz.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + effectsClazz, e);
		}
	}
}
