/*
 * Tests the signature tab with NATIVE graphics, so strokes draw real pixels that can be read back.
 * Before each test, MainActivity is built, BaseFragment.baseBitmapF is set to a 40x40 cyan
 * picture, tab 2 is opened and the canvas size is read. stroke sends down, move and up touch
 * events, and count and bitmap read pixels from the bitmap of the canvas thread. pickColour, drag
 * and the style and clear buttons change the brush between strokes.
 */
package com.garvenix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.garvenix.activity.MainActivity;
import com.garvenix.paint.PainterCanvasbb;
import com.garvenix.server.AppServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Signature tab (tab 2 of MainActivity): strokes, colour dialog, undo, clear, size and blur bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QianZhangFragmentTest {
	private static AppServer server;
	private MainActivity act;
	private PainterCanvasbb canvas;
	private int w, h;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start();
		server.useAsProxy();
	}

	@AfterClass
	public static void stopServer() { server.stop(); }

	@Before
	public void openTab() {
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Set before the tab opens, so the canvas starts from this picture, as the first test's
		// check of the centre pixel expects.
		Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.CYAN);
		BaseFragment.baseBitmapF = picture;
		tab(2);
		canvas = (PainterCanvasbb) act.findViewById(R.id.canvas);
		w = canvas.getWidth();
		h = canvas.getHeight();
	}

	private void tab(int i) {
		((ViewGroup) act.findViewById(R.id.yTab1)).getChildAt(i).performClick();
		// Runs posted layout work, so the canvas has its size before w and h are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap bitmap() { return canvas.getThread().getBitmap(); }

	private static void touch(View v, int action, float x, float y) {
		// Event with downTime and eventTime 0 and no meta state, recycled once dispatched.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void stroke(float y) {
		// A horizontal line from a quarter to three quarters of the width at height y; the checks
		// read x = w / 2, which lies on it.
		touch(canvas, MotionEvent.ACTION_DOWN, w / 4, y);
		touch(canvas, MotionEvent.ACTION_MOVE, w / 2, y);
		touch(canvas, MotionEvent.ACTION_UP, w * 3 / 4, y);
	}

	/** Drags a bar as a finger does, to the given progress; returns the progress it reached. */
	private int drag(int id, int progress) {
		SeekBar bar = (SeekBar) act.findViewById(id);
		// Maps progress to x across the track between the paddings; e.g. width 300, padding 10 on
		// each side, max 100 and progress 40 give 10 + 280 * 40 / 100 = 122.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
				* progress / (float) bar.getMax();
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2);
		touch(bar, MotionEvent.ACTION_UP, x, bar.getHeight() / 2);
		// Rounding may leave the bar near the asked value, so the value it reached is returned.
		return bar.getProgress();
	}

	private int pickColour(int swatch) {
		act.findViewById(R.id.btn_qz_takecolor).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(swatch).performClick();
		dialog.findViewById(R.id.nifty_button1).performClick();
		// Expected colour from resources; only the red and blue swatches are mapped.
		return act.getResources().getColor(swatch == R.id.swatch_red ? R.color.swatch_red : R.color.swatch_blue);
	}

	/** Pixels of column x, from y0 to y1, that are exactly the colour. */
	private int count(int x, int y0, int y1, int colour) {
		int n = 0;
		// y1 is exclusive.
		for (int y = y0; y < y1; y++) {
			if (bitmap().getPixel(x, y) == colour) n++;
		}
		return n;
	}

	@Test
	public void strokeDrawsInChosenColourUndoAndClearRestore() {
		// A copy, because the live bitmap changes with each stroke.
		Bitmap start = bitmap().copy(Bitmap.Config.ARGB_8888, false);
		assertEquals(Color.CYAN, start.getPixel(w / 2, h / 2));
		int red = pickColour(R.id.swatch_red);
		stroke(h / 4);
		assertEquals(red, bitmap().getPixel(w / 2, h / 4));
		// Strokes land in the shared picture itself, not in a copy of it.
		assertSame(bitmap(), BaseFragment.baseBitmapF);
		act.findViewById(R.id.btn_undro).performClick();
		assertTrue(bitmap().sameAs(start));
		stroke(h / 4);
		stroke(h / 3);
		act.findViewById(R.id.btn_clear).performClick();
		assertTrue(bitmap().sameAs(start));
		assertSame(bitmap(), BaseFragment.baseBitmapF);
	}

	@Test
	public void sizeBarAndBlurStylesReachTheBrush() {
		int blue = pickColour(R.id.swatch_blue);
		int size = drag(R.id.brush_size, 40);
		assertTrue(size > 30);
		stroke(h / 4);
		// The stroke at h / 4 crosses column w / 2 above h / 2, and its blue run should match the
		// brush size within 2 pixels.
		assertTrue(Math.abs(count(w / 2, 0, h / 2, blue) - size) <= 2);
		// Style 1 (outer blur): nothing inside the stroke, a soft halo outside it.
		act.findViewById(R.id.btn_qz_style1).performClick();
		drag(R.id.brush_blur_radius, 10);
		act.findViewById(R.id.btn_clear).performClick();
		stroke(h / 4);
		assertEquals(0, count(w / 2, 0, h / 2, blue));
		// A point 8 pixels beyond the stroke's upper edge, which lies half the size above its
		// centre line.
		int halo = bitmap().getPixel(w / 2, h / 4 - size / 2 - 8);
		// The halo is tinted: neither the cyan background nor white.
		assertTrue(halo != Color.WHITE && halo != Color.CYAN);
		// Style 2 (inner blur): solid in the middle, nothing outside.
		act.findViewById(R.id.btn_qz_style2).performClick();
		act.findViewById(R.id.btn_clear).performClick();
		stroke(h / 4);
		assertEquals(blue, bitmap().getPixel(w / 2, h / 4));
		// With inner blur, the same point outside the stroke keeps the background.
		assertEquals(Color.CYAN, bitmap().getPixel(w / 2, h / 4 - size / 2 - 8));
	}

	@Test
	public void panelAreaIgnoredWhileUpThenDrawingGoesOnAfterCloseAndReentry() {
		int red = pickColour(R.id.swatch_red);
		drag(R.id.brush_size, 10); // hands the panel's place to the canvas
		View panel = act.findViewById(R.id.settings_layout);
		// Mid-height of the settings panel, used as the stroke's y.
		int onPanel = panel.getTop() + panel.getHeight() / 2;
		int before = bitmap().getPixel(w / 2, onPanel);
		stroke(onPanel);
		// While the panel is up, a stroke there leaves the pixel unchanged.
		assertEquals(before, bitmap().getPixel(w / 2, onPanel));
		act.findViewById(R.id.btn_close).performClick();
		stroke(onPanel);
		assertEquals(red, bitmap().getPixel(w / 2, onPanel));
		// Switching to tab 0 and back must keep the drawing and let new strokes draw.
		tab(0);
		tab(2);
		assertEquals(red, bitmap().getPixel(w / 2, onPanel));
		stroke(h / 3);
		assertEquals(red, bitmap().getPixel(w / 2, h / 3));
	}
}
