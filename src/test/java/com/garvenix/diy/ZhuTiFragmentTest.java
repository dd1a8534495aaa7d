package com.garvenix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garvenix.TestSupport;
import com.garvenix.adapter.HolListViewAdapter;
import com.garvenix.adapter.HorizontalListView;
import com.garvenix.activity.CameraActivity;
import com.garvenix.activity.MainActivity;
import com.garvenix.colorpicker.NiftyDialogBuilderForZhuTi;
import com.garvenix.server.AppServer;
import com.garvenix.view.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Theme tab (tab 1 of MainActivity): strips from the assets, frames, the circle, the photo dialog. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZhuTiFragmentTest {
	private AppServer server;
	private MainActivity activity;

	@Before
	public void openThemeTab() {
		server = AppServer.start();
		server.useAsProxy();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) activity.findViewById(R.id.yTab1)).getChildAt(1).performClick();
		TestSupport.waitFor(() -> view(R.id.listview_hl_zhuti) != null && strip(R.id.listview_hl_zhuti).getChildCount() > 0);
		idle();
	}

	@After
	public void stop() { server.stop(); }

	@Test
	public void stripsFramesAndCircle() throws Exception {
		ViewGroup folders = strip(R.id.listview_hl_zhitu_xiaotu), frames = strip(R.id.listview_hl_zhuti);
		String[] names = {"dm", "man", "women", "shizhuang", "faxing"};
		assertEquals(5, folders.getChildCount());
		for (int i = 0; i < 5; i++) {
			assertTrue(asset(names[i] + "/" + names[i] + "1.png").sameAs(shown(folders.getChildAt(i), R.id.img_tietu_item_hl)));
			assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, folders.getChildAt(i).findViewById(R.id.hari_img).getVisibility());
		}
		assertEquals(3, frames.getChildCount());
		assertEquals(0xFFE57373, shown(frames.getChildAt(2), R.id.img_horitem).getPixel(2, 2));
		assertFrame("dm/dm1.png", 30, 20, 90, 80); // row 0
		BaseFragment.baseBitmapF = null;
		tap(frames, 1);
		assertFrame("dm/dm2.png", 10, 50, 60, 110);
		View bg = view(R.id.img_theme_bg);
		assertEquals(bg.getWidth(), BaseFragment.baseBitmapF.getWidth());
		assertEquals(bg.getHeight(), BaseFragment.baseBitmapF.getHeight());

		tap(folders, 1); // man: 2 blue frames, its first becomes the picture
		assertEquals(2, frames.getChildCount());
		assertEquals(0xFF64B5F6, shown(frames.getChildAt(0), R.id.img_horitem).getPixel(2, 2));
		assertEquals(View.INVISIBLE, folders.getChildAt(0).findViewById(R.id.hari_img).getVisibility());
		assertEquals(View.VISIBLE, folders.getChildAt(1).findViewById(R.id.hari_img).getVisibility());
		assertFrame("man/man1.png", 20, 25, 80, 85);
	}

	@Test
	public void dialogLeadsToCameraOrGalleryAndPhotoMoves() throws Exception {
		view(R.id.layout_insidePP).performClick();
		NiftyDialogBuilderForZhuTi dialog = (NiftyDialogBuilderForZhuTi) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.nifty_button1).performClick();
		assertFalse(dialog.isShowing());
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());

		view(R.id.btn_zhuti_camrea).performClick();
		NiftyDialogBuilderForZhuTi second = (NiftyDialogBuilderForZhuTi) ShadowDialog.getLatestDialog();
		assertNotSame(dialog, second);
		second.findViewById(R.id.nifty_button2).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		assertEquals("image/*", gallery.getType());

		// the camera's photo (the frame's size) lies under the frame and shows in the picture at once;
		// a drag moves it and lifting captures the screen
		File photo = File.createTempFile("photo", ".png");
		Bitmap blue = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
		TouchImageView move = view(R.id.img_theme_move);
		assertEquals(120, move.getDrawable().getIntrinsicWidth());
		int w = move.getWidth(), h = move.getHeight();
		float s = Math.min(w / 120f, h / 160f); // the window of dm1 is centred on (60, 50)
		assertEquals(Color.BLUE, BaseFragment.baseBitmapF.getPixel(w / 2, (int) ((h - 160 * s) / 2 + 50 * s)));
		float[] before = new float[9], after = new float[9];
		move.getImageMatrix().getValues(before);
		BaseFragment.baseBitmapF = null;
		touch(move, MotionEvent.ACTION_DOWN, 100, 100);
		touch(move, MotionEvent.ACTION_MOVE, 130, 90);
		touch(move, MotionEvent.ACTION_UP, 130, 90);
		move.getImageMatrix().getValues(after);
		assertEquals(before[2] + 30, after[2], 0.01);
		assertEquals(before[5] - 10, after[5], 0.01);
		assertEquals(move.getWidth(), BaseFragment.baseBitmapF.getWidth());
	}

	@Test
	public void nullListEmptiesTheFrameStrip() {
		HolListViewAdapter frames = (HolListViewAdapter) ((HorizontalListView) view(R.id.listview_hl_zhuti)).getAdapter();
		frames.changeList(null);
		frames.notifyDataSetChanged();
		idle();
		assertEquals(0, strip(R.id.listview_hl_zhuti).getChildCount());
	}

	/** The frame shown, the circle's centre on its window's centre (the frame fitted in img_theme_bg). */
	private void assertFrame(String asset, int x0, int y0, int x1, int y1) throws Exception {
		View bg = view(R.id.img_theme_bg), circle = view(R.id.zhuti_cricle);
		assertTrue(asset(asset).sameAs(shown(bg, R.id.img_theme_bg)));
		assertTrue(bg.getWidth() > 0 && bg.getHeight() > 0 && circle.getWidth() > 0);
		float s = Math.min(bg.getWidth() / 120f, bg.getHeight() / 160f);
		float cx = (bg.getWidth() - 120 * s) / 2 + (x0 + x1 - 1) / 2f * s;
		float cy = (bg.getHeight() - 160 * s) / 2 + (y0 + y1 - 1) / 2f * s;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) circle.getLayoutParams();
		// the code works in whole pixels: up to half a bitmap pixel and a screen pixel or two off
		assertEquals(cx - circle.getWidth() / 2f, lp.leftMargin, s / 2 + 2);
		assertEquals(cy - circle.getHeight() / 2f, lp.topMargin, s / 2 + 2);
	}

	private void tap(ViewGroup strip, int position) {
		View child = strip.getChildAt(position);
		touch(strip, MotionEvent.ACTION_DOWN, child.getLeft() + child.getWidth() / 2f, child.getHeight() / 2f);
		touch(strip, MotionEvent.ACTION_UP, child.getLeft() + child.getWidth() / 2f, child.getHeight() / 2f);
		idle();
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); }

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) { return (T) activity.findViewById(id); }

	private ViewGroup strip(int id) { return view(id); }

	private Bitmap asset(String path) throws Exception {
		return BitmapFactory.decodeStream(activity.getAssets().open(path));
	}

	private static Bitmap shown(View parent, int id) {
		return ((BitmapDrawable) ((ImageView) parent.findViewById(id)).getDrawable()).getBitmap();
	}
}
