/*
 * Plays the frame animation held by the layout's ImageView and closes the activity on its own
 * after 2900 ms.
 */
package com.garvenix.diy;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.widget.ImageView;

public class JiePingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jie_ping);
		ImageView img_donghua = (ImageView) findViewById(R.id.img_donghua);
		// The layout must give img_donghua an AnimationDrawable, or this cast throws when the
		// activity is created.
		AnimationDrawable anim = (AnimationDrawable) img_donghua.getDrawable(); // 获得ImageView中的图像
	    anim.start();
		// The delayed finish runs 2900 ms after onCreate whatever the animation's length, so the
		// frames are cut off or held to fit that time.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		}, 2900);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.jie_ping, menu);
		return true;
	}

}
