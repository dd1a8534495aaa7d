/*
 * Keeps a single Matrix as the image's transform: fitImage resets it whenever the drawable or the
 * view size changes, and touch gestures rewrite it. When a gesture begins, the current matrix and
 * a start point are saved. Each move then rebuilds the transform from that saved copy plus the
 * finger offset or the spread ratio, so errors do not pile up over many moves. mMode decides
 * whether moves drag or zoom.
 */
package com.garvenix.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView whose image is fitted in the middle, then moved by one finger and zoomed by two,
 * through its image Matrix. Touch works while editable (the default); the listeners hear the
 * finger go down, move and lift.
 */
public class TouchImageView extends ImageView {

	public interface upListener {
		void isUp();

		void isDown();

		void isMove();
	}

	/**
	 * DRAG translates on move, ZOOM scales on move, NONE changes nothing.
	 */
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	/**
	 * All three hold the same interface, but each is called only for its own event (mDown.isDown,
	 * mMove.isMove, mUp.isUp), so one object may be passed to every setter.
	 */
	private upListener mUp, mDown, mMove;
	private boolean is_Editable = true;
	private int mMode = NONE;
	private final Matrix mMatrix = new Matrix();
	/**
	 * mSaved, mStart and mMid are set when a gesture starts; every later move is applied relative
	 * to them.
	 */
	private final Matrix mSaved = new Matrix();
	private final PointF mStart = new PointF();
	private final PointF mMid = new PointF();
	private float mOldDist;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setUpListener(upListener l) {
		mUp = l;
	}

	public void setDownListener(upListener l) {
		mDown = l;
	}

	public void setMoveListener(upListener l) {
		mMove = l;
	}

	public void setis_Editable(boolean editable) {
		is_Editable = editable;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	/** Scales the image to fit the view, centred. */
	private void fitImage() {
		Drawable d = getDrawable();
		// Waits until there is both a drawable and a laid-out size; onSizeChanged calls it again
		// once the view is measured, and each call discards any pan or zoom.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		mMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!is_Editable || getDrawable() == null) {
			// Returning false lets the touch pass on when editing is off or there is no image.
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startDrag(event.getX(), event.getY());
			if (mDown != null) {
				mDown.isDown();
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mOldDist = spacing(event);
			// Fingers under 10 px apart do not start a zoom, and the drag from the first finger
			// carries on.
			if (mOldDist > 10f) {
				mSaved.set(mMatrix);
				mMid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mMode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// the finger left on the image goes on dragging
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			startDrag(event.getX(keep), event.getY(keep));
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == DRAG) {
				mMatrix.set(mSaved);
				mMatrix.postTranslate(event.getX() - mStart.x, event.getY() - mStart.y);
			} else if (mMode == ZOOM && event.getPointerCount() > 1 && spacing(event) > 10f) {
				float scale = spacing(event) / mOldDist;
				mMatrix.set(mSaved);
				mMatrix.postScale(scale, scale, mMid.x, mMid.y);
			}
			// Applied on every move, even in NONE mode, and the move listener fires each time.
			setImageMatrix(mMatrix);
			if (mMove != null) {
				mMove.isMove();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mMode = NONE;
			if (mUp != null) {
				mUp.isUp();
			}
			break;
		}
		return true;
	}

	private void startDrag(float x, float y) {
		mSaved.set(mMatrix);
		mStart.set(x, y);
		mMode = DRAG;
	}

	private float spacing(MotionEvent event) {
		// Uses pointer indexes 0 and 1; it is reached only on POINTER_DOWN or on a move with more
		// than one pointer.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
