/*
 * Lays out every adapter item as a child in one row, each measured to its natural width and the
 * view's inner height, and shifted left by mScroll. A data change only sets a flag, and the next
 * onLayout rebuilds the children from the adapter, passing each old child back as the convertView
 * for its position. A drag past the touch slop becomes a scroll clamped to 0..mMaxScroll and asks
 * for a new layout. A tap without a drag clicks the child under the finger.
 */
package com.garvenix.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A strip that lays its adapter's views out left to right, scrolls by drag and reports a tap on a
 * child to the OnItemClickListener. Views are asked of the adapter only when it is set or its data
 * changes, one per item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	/**
	 * Set by the observer; tells the next onLayout to rebuild all children from the adapter.
	 */
	private boolean mDataChanged;
	/**
	 * Pixels the row is shifted left; kept within 0..mMaxScroll.
	 */
	private int mScroll;
	/**
	 * Set by onLayout to how far the content runs past the right padding, or 0 when it fits.
	 */
	private int mMaxScroll;
	private float mLastX;
	private boolean mDragging;
	private final int mSlop;
	/**
	 * Any data change, including invalidation, only marks the data as changed and schedules a
	 * layout and redraw.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(mObserver);
		}
		// A new adapter starts scrolled to the far left.
		mScroll = 0;
		mObserver.onChanged();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// getLeft() plus the current shift is the item's left in content coordinates, so using
			// it as the shift puts the item's left edge at x 0, capped at mMaxScroll.
			mScroll = Math.min(getChildAt(position).getLeft() + mScroll, mMaxScroll);
			requestLayout();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mDataChanged) {
			// The old children are kept so each position's view can be handed back to the adapter
			// for reuse.
			View[] old = new View[getChildCount()];
			for (int i = 0; i < old.length; i++) {
				old[i] = getChildAt(i);
			}
			removeAllViewsInLayout();
			int count = mAdapter == null ? 0 : mAdapter.getCount();
			for (int i = 0; i < count; i++) {
				View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
				LayoutParams p = child.getLayoutParams();
				addViewInLayout(child, -1, p != null ? p : generateDefaultLayoutParams(), true);
			}
			mDataChanged = false;
		}
		int h = b - t - getPaddingTop() - getPaddingBottom();
		int x = getPaddingLeft() - mScroll;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + h);
			x += child.getMeasuredWidth();
		}
		// x + mScroll is where the content ends before shifting; e.g. content ending at 1000 in a
		// 600-wide view with no padding gives mMaxScroll 400.
		mMaxScroll = Math.max(0, x + mScroll - (r - l - getPaddingRight()));
		// If the content shrank, the children already laid out at the old shift are moved right by
		// the excess, and the shift is clamped.
		if (mScroll > mMaxScroll) {
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).offsetLeftAndRight(mScroll - mMaxScroll);
			}
			mScroll = mMaxScroll;
		}
	}

	/** Takes the touch from a child (its own click listener) once the finger drags. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mLastX = ev.getX();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mLastX) > mSlop) {
			mDragging = true;
			mLastX = ev.getX();
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves within the slop neither scroll nor count as a drag, so a tap still clicks.
			if (!mDragging && Math.abs(ev.getX() - mLastX) <= mSlop) {
				break;
			}
			mDragging = true;
			// A finger moving left raises mScroll; e.g. mLastX 300 and x 280 add 20.
			mScroll = Math.max(0, Math.min(mMaxScroll, mScroll + (int) (mLastX - ev.getX())));
			mLastX = ev.getX();
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			// Only a gesture that never passed the slop clicks, and the hit test checks x alone
			// against each child's bounds.
			if (!mDragging) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (ev.getX() >= child.getLeft() && ev.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
			}
			break;
		}
		// Consuming every event keeps the MOVE and UP events coming after DOWN.
		return true;
	}
}
