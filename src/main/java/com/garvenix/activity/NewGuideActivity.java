/*
 * Shows a four-page swipeable introduction, each page an image with a start button, plus left and
 * right arrows that move one page at a time. All page views are inflated up front in onCreate and
 * kept in allLayout, and the anonymous PagerAdapter only attaches and detaches those same views.
 * onPageSelected hides whichever arrow would lead past either end. The start button closes the
 * guide and, when the launching intent carried a nonzero "yes" extra, also opens MainActivity.
 */
package com.garvenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garvenix.diy.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewGuideActivity extends Activity implements
		ViewPager.OnPageChangeListener {
	private ViewPager viewpager;
	private Button mbuttonstart;
	private ArrayList<View> allLayout;
	/**
	 * Value of the "yes" intent extra: 0 when absent, 1 when launched by WelcomActivity on first
	 * run, and it decides where the start button leads.
	 */
	private int extra;
	private ImageView left,right;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_guide);
		extra = getIntent().getIntExtra("yes", 0);

		viewpager = (ViewPager) findViewById(R.id.guide_viewPager);

		// Registers this activity so onPageSelected can update the arrow visibility as pages
		// change.
		viewpager.setOnPageChangeListener(this);

		allLayout = new ArrayList<View>();

		right = (ImageView) findViewById(R.id.img_right);
		left = (ImageView) findViewById(R.id.img_left);

		// Moves back one page from the current one, so on page 2 a click selects page 1.
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 int currentItem = viewpager.getCurrentItem();
				 viewpager.setCurrentItem(currentItem-1);
				
			}
		});
		
		// Moves forward one page from the current one.
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentItem = viewpager.getCurrentItem();
				viewpager.setCurrentItem(currentItem+1);
			}
		});
		
		// Four images give four pages, matching the four cases handled in onPageSelected.
		int[] teachimage = { R.drawable.guide_one, R.drawable.guide_two,
				R.drawable.guide_three, R.drawable.guide_four };

		// One listener is shared by every page's start button; with extra 0 it just closes the
		// guide, otherwise it closes it and opens MainActivity instead.
		View.OnClickListener go = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				

				if (extra == 0) {
					finish();
				} else {

					finish();
					startActivity(new Intent(NewGuideActivity.this,
							MainActivity.class));

				}
			}
		};
		for (int i = 0; i < teachimage.length; i++) {

			// Each page inflates its own copy of the layout so that no view has two parents in the
			// pager.
			View inflate = getLayoutInflater().inflate(R.layout.spalish, null);

			ImageView imageview = (ImageView) inflate
					.findViewById(R.id.linepager_teachimage);

			mbuttonstart = (Button) inflate.findViewById(R.id.linepager_btnstart);

			// 事件
			mbuttonstart.setOnClickListener(go);

			imageview.setImageResource(teachimage[i]);

			allLayout.add(inflate);

		}

		viewpager.setAdapter(new PagerAdapter() {

			@Override

			public Object instantiateItem(View container, int position) {

				// Pages are prebuilt, so this only attaches the stored view and returns it as the
				// key that isViewFromObject compares against.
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

				// Detaches the same prebuilt view; it stays in allLayout for reuse when the page
				// comes back.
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
	public void onPageScrollStateChanged(int position) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		Log.e("new guide", position+"");
		// Arrows are hidden at the ends: page 0 hides left, page 3 hides right, and pages 1 and 2
		// show both.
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
	
	   public void onResume() {
	        super.onResume();
	        MobclickAgent.onResume(this);
	    }
	    public void onPause() {
	        super.onPause();
	        MobclickAgent.onPause(this);
	    }

}
