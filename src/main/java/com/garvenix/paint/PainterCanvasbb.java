package com.garvenix.paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the user's touch strokes with the current {@link BrushPreset} onto its own bitmap and shows
 * that bitmap. One stroke can be undone.
 */
public class PainterCanvasbb extends View {

	public interface canvasListener {
		/** A finger lifted after drawing a stroke. */
		void canvasUp();
	}

	private Bitmap mBitmap;
	private Bitmap mUndo;
	private Canvas mBitmapCanvas;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
	private final Path mPath = new Path();
	private BrushPreset mPreset = new BrushPreset(4, Color.BLACK);
	private final PainterThread mThread = new PainterThread();
	private canvasListener mListener;
	private boolean mSetup;
	private boolean mChanged;
	private boolean mDrawing;
	private float mX, mY;

	public PainterCanvasbb(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Blur mask filters need software drawing.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		applyPreset();
	}

	/** Starts a new w x h bitmap: white, with base (if any) scaled to fit and centred. */
	public void initBitmap(int w, int h, Bitmap base) {
		mBitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		mBitmap.eraseColor(Color.WHITE);
		mBitmapCanvas = new Canvas(mBitmap);
		if (base != null) {
			Matrix m = new Matrix();
			m.setRectToRect(new RectF(0, 0, base.getWidth(), base.getHeight()),
					new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), Matrix.ScaleToFit.CENTER);
			mBitmapCanvas.drawBitmap(base, m, new Paint(Paint.FILTER_BITMAP_FLAG));
		}
		mUndo = null;
		mDrawing = false;
		invalidate();
	}

	/** Whether the settings panel is up: while it is, strokes starting on it (sendWT) are ignored. */
	public void setup(boolean setup) {
		mSetup = setup;
	}

	public void setPreset(BrushPreset preset) {
		mPreset = preset;
		applyPreset();
	}

	public void setPresetSize(float size) {
		mPreset.size = size;
		applyPreset();
	}

	public void setPresetColor(int color) {
		mPreset.color = color;
		applyPreset();
	}

	/** style 1..4 as in BrushPreset; null, 0 or a radius of 0 draw without blur. */
	public void setPresetBlur(Integer style, int radius) {
		mPreset.blurStyle = style == null ? 0 : style;
		mPreset.blurRadius = radius;
		applyPreset();
	}

	private void applyPreset() {
		mPaint.setStrokeWidth(mPreset.size);
		mPaint.setColor(mPreset.color);
		BlurMaskFilter.Blur[] blurs = BlurMaskFilter.Blur.values();
		int s = mPreset.blurStyle;
		mPaint.setMaskFilter(s < 1 || s > blurs.length || mPreset.blurRadius <= 0 ? null
				: new BlurMaskFilter(mPreset.blurRadius, blurs[s - 1]));
	}

	/** Restores the bitmap as it was before the last stroke. */
	public void undo() {
		if (mUndo != null && mBitmap != null) {
			mBitmapCanvas.drawBitmap(mUndo, 0, 0, null);
			mUndo = null;
			invalidate();
		}
	}

	public void changed(boolean changed) {
		mChanged = changed;
	}

	public PainterThread getThread() {
		return mThread;
	}

	public void setCanvasListener(canvasListener listener) {
		mListener = listener;
	}

	private void saveUndo() {
		mUndo = mBitmap.copy(Bitmap.Config.ARGB_8888, false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmap != null) canvas.drawBitmap(mBitmap, 0, 0, null);
		if (mDrawing) canvas.drawPath(mPath, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mBitmap == null || mSetup && mThread.inPanel(x, y)) return false;
			mPath.reset();
			mPath.moveTo(x, y);
			mDrawing = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDrawing) return false;
			mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
			break;
		case MotionEvent.ACTION_UP:
			if (!mDrawing) return false;
			mPath.lineTo(x, y);
			saveUndo();
			mBitmapCanvas.drawPath(mPath, mPaint);
			mDrawing = false;
			mChanged = true;
			if (mListener != null) mListener.canvasUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			mDrawing = false;
			break;
		}
		mX = x;
		mY = y;
		invalidate();
		return true;
	}

	/**
	 * The canvas's bitmap work as the caller reaches it through getThread(); drawing happens on the
	 * UI thread, so this is not a thread of its own.
	 */
	public class PainterThread {
		private int mPanelWidth, mPanelTop, mPanelHeight;

		/** The settings panel's width, top and height: strokes starting on it are ignored. */
		public void sendWT(int width, int top, int height) {
			mPanelWidth = width;
			mPanelTop = top;
			mPanelHeight = height;
		}

		boolean inPanel(float x, float y) {
			return x < mPanelWidth && y >= mPanelTop && y < mPanelTop + mPanelHeight;
		}

		/** Blanks the bitmap to white (undo brings it back). */
		public void clearBitmap() {
			if (mBitmap == null) return;
			saveUndo();
			mBitmap.eraseColor(Color.WHITE);
			invalidate();
		}

		/** The live bitmap the strokes are drawn on. */
		public Bitmap getBitmap() {
			return mBitmap;
		}
	}
}
