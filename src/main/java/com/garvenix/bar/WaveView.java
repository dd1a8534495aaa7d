/*
 * A plain view with no drawing or state of its own.
 */
package com.garvenix.bar;

import android.content.Context;
import android.view.View;

/**
 * 下载进度波浪视图（TieTuFragment 只用作字段类型）
 */
public class WaveView extends View {

	public WaveView(Context context) {
		super(context);
	}
}
