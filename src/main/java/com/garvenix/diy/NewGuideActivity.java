/*
 * Shows a four-page image guide in a ViewPager, with left and right arrow images that step one
 * page back or forward. Every page carries a start button sharing one listener that closes the
 * guide and, when the launching intent passed a nonzero "yes" extra, opens TestActivity.
 * onPageSelected hides the arrow that would lead past the first or last page.
 */
package com.garvenix.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;

public class NewGuideActivity extends Activity implements ViewPager.OnPageChangeListener {

	private ViewPager viewpager;
	private ArrayList<View> allLayout;
	private ImageView left;
	private ImageView right;
	/**
	 * Value of the "yes" extra, 0 when the intent has none; any nonzero value makes the start
	 * button open TestActivity.
	 */
	private int extra;
	/**
	 * Reassigned on each pass of the page loop, so afterwards it refers to the last page's button
	 * only.
	 */
	private Button mbuttonstart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_guide);
		extra = getIntent().getIntExtra("yes", 0);
		viewpager = (ViewPager) findViewById(R.id.guide_viewPager);
		viewpager.setOnPageChangeListener(this);
		allLayout = new ArrayList<View>();
		right = (ImageView) findViewById(R.id.img_right);
		left = (ImageView) findViewById(R.id.img_left);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentItem = viewpager.getCurrentItem();
				// On page 0 this asks for page -1, which ViewPager clamps back to 0; the left
				// arrow is also hidden there once a page change has set it.
				viewpager.setCurrentItem(currentItem - 1);
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentItem = viewpager.getCurrentItem();
				viewpager.setCurrentItem(currentItem + 1);
			}
		});
		int[] teachimage = { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three, R.drawable.guide_four };
		View.OnClickListener go = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches finish the guide; only a nonzero extra also starts TestActivity.
				if (extra == 0) {
					finish();
				} else {
					finish();
					Intent intent = new Intent(NewGuideActivity.this, TestActivity.class);
					startActivity(intent);
				}
			}
		};
		for (int i = 0; i < teachimage.length; i++) {
			// Each page is a fresh copy of the spalish layout holding its own image and start
			// button, built once here and reused by the adapter.
			View inflate = getLayoutInflater().inflate(R.layout.spalish, null);
			ImageView imageview = (ImageView) inflate.findViewById(R.id.linepager_teachimage);
			mbuttonstart = (Button) inflate.findViewById(R.id.linepager_btnstart);
			mbuttonstart.setOnClickListener(go);
			imageview.setImageResource(teachimage[i]);
			allLayout.add(inflate);
		}

		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(View container, int position) {
				View layout = allLayout.get(position);
				viewpager.addView(layout);
				return layout;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				View layout = allLayout.get(position);
				viewpager.removeView(layout);
			}

			@Override
			public int getCount() {
				return allLayout.size();
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Log.e("new guide", position + "");
		switch (position) {
		case 0:
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.VISIBLE);
			break;
		case 1:
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			break;
		case 2:
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
			break;
		case 3:
			left.setVisibility(View.VISIBLE);
			right.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

}
