package com.garvenix.paint;

/**
 * A brush: stroke size, colour and blur (style 1..4 = BlurMaskFilter.Blur NORMAL, SOLID, OUTER,
 * INNER; 0 = no blur).
 */
public class BrushPreset {

	/** Predefined sets for types 1..5: size, blur style, blur radius (type 5 is the blur brush). */
	private static final float[] TYPE_SIZE = { 2, 5, 10, 15, 20 };
	private static final int[] TYPE_BLUR_STYLE = { 0, 0, 0, 0, 1 };
	private static final int[] TYPE_BLUR_RADIUS = { 0, 0, 0, 0, 10 };

	public int type;
	public float size;
	public int color;
	public int blurStyle;
	public int blurRadius;

	public BrushPreset(float size, int color, int blurStyle, int blurRadius) {
		this.size = size;
		this.color = color;
		this.blurStyle = blurStyle;
		this.blurRadius = blurRadius;
	}

	public BrushPreset(int type, int color) {
		int i = Math.max(0, Math.min(TYPE_SIZE.length, type) - 1);
		this.type = type;
		this.size = TYPE_SIZE[i];
		this.color = color;
		this.blurStyle = TYPE_BLUR_STYLE[i];
		this.blurRadius = TYPE_BLUR_RADIUS[i];
	}

	public void setType(int type) {
		this.type = type;
	}
}
