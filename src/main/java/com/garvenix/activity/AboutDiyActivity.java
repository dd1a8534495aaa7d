/*
 * Shows the about screen and sets its version field to "版本 " plus the value VersionTool returns
 * for "versionName"; if that lookup throws, the field keeps the layout's own text.
 */
package com.garvenix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.garvenix.diy.R;
import com.garvenix.tools.VersionTool;

/** 版本信息: the app's name (from the layout) and its version. */
public class AboutDiyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_diy);
		TextView version = (TextView) findViewById(R.id.tv_about_version);
		try {
			version.setText("版本 " + VersionTool.getVersionName(this, "versionName"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
