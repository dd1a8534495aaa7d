/*
 * Lays out its ViewGroup children as equal-width tabs and tracks one selected index. The tab list
 * and click listeners are built on the first onLayout. Each click updates selectedIndex, repaints
 * the tabs through setTab and reports to the registered OnTabSeleteListener. Selection is shown by
 * calling setSelected on the direct children of a tab, not on the tab itself.
 */
package com.garvenix.diy;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 横向选择按钮
 */
public class YTab extends LinearLayout {

	/** 支持可以不选中 */
	boolean hideable;
	/**
	 * Position of the last clicked tab; setDismissAll reports it, so it stays 0 until a tab is
	 * clicked.
	 */
	private int clickIndex;
	/**
	 * Index among all children (not among tabs), or -1 for none; starts from the selectedIndex
	 * attribute, default 0.
	 */
	private int selectedIndex;

	public YTab(Context context, AttributeSet attrs) {

		super(context, attrs);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.yr);
		selectedIndex = array.getInt(R.styleable.yr_selectedIndex, 0);
		hideable = array.getBoolean(R.styleable.yr_hideable, false);
		array.recycle();
	}

	private ArrayList<View> tabs;
	boolean isCreated;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		// The flag keeps later layout passes from adding duplicate tabs and listeners.
		if (!isCreated) {
			onCreate();
			isCreated = true;
		}
	}

	private void onCreate() {

		tabs = new ArrayList<View>();

		setGravity(Gravity.CENTER_VERTICAL);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {

			final View childView = getChildAt(i);
			if (!(childView instanceof ViewGroup)) {
				continue;
			}

			tabs.add(childView);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
			params.weight = 1;
			childView.setLayoutParams(params);

			childView.setClickable(true);
			// i counts every child, skipped non-ViewGroups included, so position matches
			// getChildAt in setTab.
			childView.setOnClickListener(new YPositionOnClickListener(i) {
				@Override
				public void onClick(View v) {

					clickIndex = position;
					// With hideable, clicking the selected tab again clears it: with 2 selected,
					// clicking 2 gives -1 and clicking 3 gives 3.
					if (hideable) {
						if (selectedIndex == position) {
							selectedIndex = -1;
						} else {
							selectedIndex = position;
						}
					} else {
						// 单选
						selectedIndex = position;
					}
					setTab(selectedIndex);
					if (onTabSeleteListener != null) {
						onTabSeleteListener.onTabClicked(position, selectedIndex > -1, v);
					}
				}
			});
		}

		setTab(selectedIndex);
	}

	abstract class YPositionOnClickListener implements OnClickListener {
		public int position;

		public YPositionOnClickListener(int position) {
			this.position = position;
		}
	}

	public void setDismissAll() {
		selectedIndex = -1;
		setTab(selectedIndex);
		if (onTabSeleteListener != null) {
			onTabSeleteListener.onTabClicked(clickIndex, selectedIndex > -1, null);
		}

	}

	/**
	 * Needs onCreate to have run, since tabs is only built there. Clears every tab, then selects
	 * getChildAt(index); any negative index leaves all tabs cleared.
	 */
	public void setTab(int index) {

		for (View tabView : tabs) {
			setChildViewSelect(tabView, false);
		}

		if (index >= 0) {
			View childView = getChildAt(index);
			setChildViewSelect(childView, true);
		}
	}

	private void setChildViewSelect(View childView, boolean select) {

		if (childView instanceof ViewGroup) {

			ViewGroup tabViewGroup = (ViewGroup) childView;

			int tabChildCount = tabViewGroup.getChildCount();

			for (int j = 0; j < tabChildCount; j++) {
				View tabChildView = tabViewGroup.getChildAt(j);
				tabChildView.setSelected(select);
			}
		}
	}

	public OnTabSeleteListener onTabSeleteListener;

	public void setOnTabSeleteListener(OnTabSeleteListener onTabSeleteListener) {
		this.onTabSeleteListener = onTabSeleteListener;
	}

	public interface OnTabSeleteListener {
		void onTabClicked(int index, boolean selected, View view);
	}
}
