/*
 * Tests the background panel hosted in MainActivity: a camera photo or a gallery pick becomes the
 * picture, the saved-pictures list shows each file's date, and the screen animation closes after a
 * delay. One AppServer per class serves as proxy. Before each test, MediaScan is registered under
 * the media store authority, BaseFragment's static whereF and bitmaps are reset, and a new
 * MainActivity is built. Started activities are taken from the shadow and built by hand from the
 * same intent, and results are handed back with receiveResult. assertBackground checks the panel
 * state and the fitted bitmap.
 */
package com.garvenix.diy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.garvenix.activity.CameraActivity;
import com.garvenix.activity.MainActivity;
import com.garvenix.dialog.MyDialog;
import com.garvenix.server.AppServer;
import com.garvenix.tools.Constants;

import java.io.*;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Background tab (J4) hosted by MainActivity, CameraActivity, JiePingActivity and saved pictures (J5). */
@RunWith(RobolectricTestRunner.class)
public class BeijingFragmentTest {
	private static AppServer server;
	private MainActivity act;

	@BeforeClass
	public static void startServer() { (server = AppServer.start()).useAsProxy(); }

	@AfterClass
	public static void stopServer() { server.stop(); }

	/** Stands in for the media store, which turns the camera's file:// output into its own Uri. */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}
		/**
		 * The remaining provider methods do nothing; only call is answered.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void setUp() {
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		// These statics live in BaseFragment across tests, so they are reset to keep one test's
		// picture or mode out of the next.
		BaseFragment.whereF = 0;
		BaseFragment.baseBitmapF = null;
		BaseFragment.cameraBitmapF = null;
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void cameraPhotoBecomesBackgroundAndBackRestoresPanel() throws Exception {
		act.findViewById(R.id.btn_bj_camera).performClick();
		Intent toCamera = shadowOf(act).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), toCamera.getComponent().getClassName());
		// CameraActivity asks the camera app for a photo in a file of its own and returns its path
		Activity cam = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
		// The camera request that CameraActivity started for a result; its EXTRA_OUTPUT names the
		// file to fill.
		ShadowActivity.IntentForResult capture = shadowOf(cam).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 300x200 PNG where the camera app would, before reporting RESULT_OK.
		writePng(new File(out.getPath()), 300, 200, 0xFFE53935);
		shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_OK, null);
		assertTrue(cam.isFinishing() && shadowOf(cam).getResultCode() == Activity.RESULT_OK);
		Intent result = shadowOf(cam).getResultIntent();
		assertEquals(out.getPath(), result.getStringExtra("path"));

		// Returns CameraActivity's result to MainActivity under the intent it started.
		shadowOf(act).receiveResult(toCamera, Activity.RESULT_OK, result);
		assertBackground(300, 200, 0xFFE53935);
		act.findViewById(R.id.btn_back).performClick();
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_bg_bj).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.layout_bj_img).getVisibility());
		// Back also returns whereF to 0.
		assertEquals(0, BaseFragment.whereF);

		// cancelled in the camera app: no path, CameraActivity closes cancelled
		cam = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
		capture = shadowOf(cam).getNextStartedActivityForResult();
		shadowOf(cam).receiveResult(capture.intent, Activity.RESULT_CANCELED, null);
		assertTrue(cam.isFinishing() && shadowOf(cam).getResultCode() == Activity.RESULT_CANCELED);
	}

	@Test
	public void galleryPickBecomesBackground() throws Exception {
		act.findViewById(R.id.btn_bj_tuku).performClick();
		Intent pick = shadowOf(act).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Robolectric's MediaStore.Images.Media.getBitmap gives a blank bitmap of the size hinted for the Uri
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// Hints 100x400 for this Uri; assertBackground gets colour 0, because the bitmap is blank
		// and its middle pixel has nothing to compare.
		ShadowBitmapFactory.provideWidthAndHeightHints(picked, 100, 400);
		shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertBackground(100, 400, 0);
	}

	@Test
	public void savedPicturesListedWithDatesOrToastWhenNone() throws Exception {
		File dir = new File(Constants.ExternalStorageDirectory + "/diy");
		dir.mkdirs();
		// Empties the saved-pictures folder, so the first click finds no file.
		for (File f : dir.listFiles()) { f.delete(); }
		act.findViewById(R.id.btn_changyong).performClick();
		assertEquals("检测到你还没有保存过任何图片呢。", ShadowToast.getTextOfLatestToast());
		// A MyDialog was created but is not showing, and no activity was started.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(act).getNextStartedActivity());

		// Two set modification times, so each file's row has a date of its own to check.
		long[] times = { 1400000000000L, 1500000000000L };
		for (int i = 0; i < 2; i++) {
			File f = new File(dir, "diy_theme" + (i + 1) + ".png");
			writePng(f, 60, 40, 0xFF43A047);
			f.setLastModified(times[i]);
		}
		act.findViewById(R.id.btn_changyong).performClick();
		Intent toList = shadowOf(act).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(ChangYongNewActivity.class, toList).setup().get();
		ListView lv = list.findViewById(R.id.lv_changyong);
		assertEquals(2, lv.getAdapter().getCount());
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日\nHH:mm:ss");
		for (int i = 0; i < 2; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			// Row order is not assumed: the row's file name in the "cy" extra picks the time, e.g.
			// a name ending in 1.png expects times[0].
			long t = times[toList.getStringArrayListExtra("cy").get(i).endsWith("1.png") ? 0 : 1];
			assertEquals(fmt.format(new Date(t)), ((TextView) row.findViewById(R.id.tv_cy_item)).getText().toString());
			// Width 60 shows that the row image is the saved 60x40 PNG at its own size.
			assertEquals(60, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.img_cy_item)).getDrawable()).getBitmap().getWidth());
		}
		list.findViewById(R.id.iv_back_cyy).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void screenAnimationPlaysAndClosesAfter2900ms() {
		act.findViewById(R.id.btn_jieping).performClick();
		Activity anim = Robolectric.buildActivity(JiePingActivity.class, shadowOf(act).getNextStartedActivity()).setup().get();
		AnimationDrawable frames = (AnimationDrawable) ((ImageView) anim.findViewById(R.id.img_donghua)).getDrawable();
		assertTrue(frames.isRunning());
		// After 2850 ms the screen is still open; 100 ms more (2950 in all) passes the 2900 ms
		// close.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2850));
		assertFalse(anim.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(anim.isFinishing());
	}

	/** img_bg_bj shows baseBitmapF: the picture (w x h, colour unless 0) scaled to fit the view, proportions kept. */
	private void assertBackground(int w, int h, int colour) {
		assertEquals(View.VISIBLE, act.findViewById(R.id.layout_bj_img).getVisibility());
		assertEquals(View.INVISIBLE, act.findViewById(R.id.layout_bg_bj).getVisibility());
		ImageView bg = act.findViewById(R.id.img_bg_bj);
		Bitmap shown = ((BitmapDrawable) bg.getDrawable()).getBitmap();
		assertSame(BaseFragment.baseBitmapF, shown);
		// Scaled to fit: one side equals the view's and neither exceeds it. E.g. a 300x200 picture
		// in a 600x800 view becomes 600x400.
		assertTrue(shown.getWidth() == bg.getWidth() || shown.getHeight() == bg.getHeight());
		assertTrue(shown.getWidth() <= bg.getWidth() && shown.getHeight() <= bg.getHeight());
		// The aspect ratio is kept within 0.02 to allow for rounding of the scaled sides; 300/200
		// expects 1.5.
		assertEquals((float) w / h, (float) shown.getWidth() / shown.getHeight(), 0.02f);
		// The middle pixel is compared only when a non-zero colour is given.
		assertTrue(colour == 0 || colour == shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}

	private static void writePng(File f, int w, int h, int colour) throws Exception {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Fills every pixel, so any pixel read back, including the middle one, has this colour.
		b.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(f)) {
			// PNG is lossless, so the colour survives the file.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
