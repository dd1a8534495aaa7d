/*
 * Drives the share and save flows of MainActivity and ChangYongNewActivity against one AppServer
 * shared by the whole class. Each case builds a fresh MainActivity with client id 7 and sets
 * BaseFragment.baseBitmapF, the static picture that share and save use, before clicking. Share
 * targets are checked by their eight labels in NAMES order. Picking one shows a start toast at
 * once and the not-authorised toast only after the looper runs. A popup pick also sends a report
 * to SHARE, whose parameters shareThroughPopup returns.
 */
package com.garvenix.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvenix.TestSupport;
import com.garvenix.diy.BaseFragment;
import com.garvenix.diy.ChangYongNewActivity;
import com.garvenix.diy.R;
import com.garvenix.server.AppServer;
import com.garvenix.tools.Constants;
import com.garvenix.tools.ConstantsDiy;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Share tab, save, "推荐给好友" (menu item 4) and a saved picture's share (ChangYongNewActivity). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Path of the share report; the server keeps each request to it as a map of parameters.
	 */
	private static final String SHARE = "/diys/client/pk/v1/share";
	/**
	 * Expected labels of the eight targets, indexed like the children of the target row; indexes 2
	 * and 7 are the targets picked in the report cases.
	 */
	private static final String[] NAMES = { "QQ空间", "QQ", "新浪微博", "腾讯微博", "微信", "朋友圈", "短信", "人人" };
	private static AppServer server;
	private MainActivity act;

	@BeforeClass
	public static void startServer() {
		server = AppServer.start();
		server.useAsProxy();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// Set before the activity is built so reports carry clientId 7, which shareThroughPopup
		// checks.
		ConstantsDiy.ClientID = "7";
		act = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void noPictureToastsAndShowsNoTargets() {
		BaseFragment.baseBitmapF = null; // the background tab sets its default picture at start
		act.findViewById(R.id.tv_fenxiang).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("您还没有完成任何图片呢", ShadowToast.getTextOfLatestToast());
		// No target row is found in the activity, so the share screen did not open.
		assertNull(act.findViewById(R.id.popu_fenxiang_liner));
	}

	@Test
	public void shareTabShowsPictureAndEightTargetsEachAnsweredNotAuthorised() {
		BaseFragment.baseBitmapF = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		act.findViewById(R.id.tv_fenxiang).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ImageView bg = (ImageView) act.findViewById(R.id.img_caozuo_bg);
		// assertSame checks that the very bitmap object set above is shown.
		assertSame(BaseFragment.baseBitmapF, ((BitmapDrawable) bg.getDrawable()).getBitmap());
		ViewGroup liner = assertTargets((ViewGroup) act.findViewById(R.id.popu_fenxiang_liner));
		for (int i = 0; i < 8; i++) {
			// Each icon is clicked in turn; the start toast is checked before idling and the
			// failure toast after it.
			liner.getChildAt(i).findViewById(R.id.img_popu_share_item).performClick();
			assertEquals("开始分享.", ShadowToast.getTextOfLatestToast());
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(NAMES[i], "分享失败没有授权", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void recommendFromMenuSharesAppLinkAndReportsIt() {
		((ListView) act.findViewById(R.id.listview_sliding)).performItemClick(null, 4, 0);
		// A recommend share reports resourceId 0 and Constants.ShareClient as its style.
		Map<String, String> p = shareThroughPopup(2);
		assertEquals("0", p.get("resourceId"));
		assertEquals(Constants.ShareToSina, p.get("shareType"));
		assertEquals(Constants.ShareClient, p.get("shareStyle"));
	}

	@Test
	public void savedPictureRowSharesPictureAndReportsIt() throws Exception {
		// The picture's file name, not its full path, comes back as the reported resourceId.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "diy_theme3.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent cy = new Intent(act, ChangYongNewActivity.class)
				.putStringArrayListExtra("cy", new ArrayList<String>(Arrays.asList(png.getPath())));
		ChangYongNewActivity rows = Robolectric.buildActivity(ChangYongNewActivity.class, cy).setup().get();
		((ListView) rows.findViewById(R.id.lv_changyong)).getChildAt(0).findViewById(R.id.btn_mlfx).performClick();
		Map<String, String> p = shareThroughPopup(7);
		assertEquals("diy_theme3.png", p.get("resourceId"));
		assertEquals(Constants.ShareToRR, p.get("shareType"));
		assertEquals(Constants.ShareImg, p.get("shareStyle"));
	}

	@Test
	public void saveWritesNumberedPngsAndClearsThemPastEight() {
		File dir = new File(Constants.ExternalStorageDirectory, "diy");
		// Robolectric's external storage is pointed at the parent of the diy folder, and the
		// folder is emptied so numbering starts at 1.
		ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().toPath());
		dir.mkdirs();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		BaseFragment.baseBitmapF = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		View save = act.findViewById(R.id.tv_save);
		// Nine saves write diy_theme1 to diy_theme9. The tenth save, made with nine pictures
		// present, clears them and writes diy_theme1 again.
		for (int n = 1; n <= 9; n++) {
			save.performClick();
			assertEquals("已保存为/diy_theme" + n + ".png", ShadowToast.getTextOfLatestToast());
		}
		java.io.FilenameFilter pngs = (d, name) -> name.endsWith(".png"); // apk/ and camera/ may lie beside
		assertEquals(9, dir.list(pngs).length);
		// A width of 30 shows the file holds the 30x20 picture set above.
		assertEquals(30, BitmapFactory.decodeFile(new File(dir, "diy_theme9.png").getPath()).getWidth());
		save.performClick();
		assertArrayEquals(new String[] { "diy_theme1.png" }, dir.list(pngs));
	}

	private static ViewGroup assertTargets(ViewGroup liner) {
		// Checks the count and every label, then returns the row so callers can click a target.
		assertEquals(8, liner.getChildCount());
		for (int i = 0; i < 8; i++) {
			TextView name = (TextView) liner.getChildAt(i).findViewById(R.id.tv_popu_share_item);
			assertEquals(NAMES[i], name.getText().toString());
		}
		return liner;
	}

	/** Picks target i in the popup just shown; answers the report that reached the server. */
	private Map<String, String> shareThroughPopup(int i) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup liner = assertTargets((ViewGroup) popup.getContentView().findViewById(R.id.popu_share_liner));
		// Number of earlier reports; the new report is the entry at this index.
		final int before = server.requests(SHARE).size();
		liner.getChildAt(i).findViewById(R.id.img_popu_share_item).performClick();
		// The popup closes as soon as a target is picked, before the report arrives.
		assertFalse(popup.isShowing());
		// Waits for both the report and the failure toast, since the HTTP call and its toast
		// arrive later on the main looper.
		TestSupport.waitFor(() -> server.requests(SHARE).size() > before
				&& "分享失败没有授权".equals(ShadowToast.getTextOfLatestToast()));
		Map<String, String> p = server.requests(SHARE).get(before);
		assertEquals("7", p.get("clientId"));
		assertEquals("1", p.get("version"));
		return p;
	}
}
