/*
 * Covers the app's start and main screens: registration with the start endpoint, the splash's
 * timed hand-off, the guide pager, and the main screen's tabs, side menu, back key, save and
 * share. Each case gets its own AppServer and a cleared ClientID. Several flows run twice, for the
 * activities in this package and for their namesakes in com.garvenix.diy. The helpers open an
 * activity and run the looper, read the next started activity as a string, and send real touches
 * or back key pairs.
 */
package com.garvenix.activity;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import com.garvenix.TestSupport;
import com.garvenix.diy.*;
import com.garvenix.popuwindow.SharePopupWindow;
import com.garvenix.server.AppServer;
import com.garvenix.tools.Constants;
import com.garvenix.tools.ConstantsDiy;
import com.garvenix.tools.ScreenUtil;
import com.garvenix.tools.SharedPreferencesUtils;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Issues 5 and 6: registration, splash, guide; the main screen's tabs, side menu and back key. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainScreenTest {
	private AppServer server;

	@Before
	public void setUp() {
		server = AppServer.start();
		server.useAsProxy();
		ConstantsDiy.ClientID = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Opens with the optional intent and idles once, so posted work runs before any checks.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent... i) {
		T a = Robolectric.buildActivity(c, i.length > 0 ? i[0] : null).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	private static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Turns the next start into the class name plus "+yes" when the intent carries that extra,
		// so one comparison checks both; null when nothing started. Each call removes the intent
		// it reads, so a later call sees only newer starts.
		return i == null ? null : i.getComponent().getClassName() + (i.hasExtra("yes") ? "+yes" : "");
	}

	private static ShadowTelephonyManager phone() {
		return shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void registrationKeepsTheServersAnswerAndAnotherCodeLeavesClientIdUnset() {
		// The shadow telephony manager supplies the ids that the welcome screen sends.
		phone().setDeviceId("860000000000001");
		phone().setSubscriberId("460000000000001");
		open(WelcomActivity.class);
		TestSupport.waitFor(() -> ConstantsDiy.ClientID != null);
		// The map must match exactly, so any extra or missing parameter fails.
		assertEquals(Map.of("imei", "860000000000001", "imsi", "460000000000001", "machine", Build.MODEL, "os", "1",
				"osVersion", "1", "channel", "diy"), server.requests("/diys/client/cu/v1/start").get(0));
		assertEquals("1", ConstantsDiy.ClientID); // the server's first client
		assertTrue(ConstantsDiy.apkShareUrl.endsWith("/diys/client/mg/v1/apk/diy2.apk"));
		ConstantsDiy.ClientID = null;
		open(com.garvenix.diy.WelcomActivity.class); // both splashes send the ids, neither logs them
		TestSupport.waitFor(() -> ConstantsDiy.ClientID != null);
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("860000000000001")));

		ConstantsDiy.ClientID = null;
		phone().setReadPhoneStatePermission(false); // the ids are refused: left out, the server answers 10001
		open(WelcomActivity.class);
		// ClientID stays null here, so the failure can only be seen through the log line under tag
		// "tag".
		TestSupport.waitFor(() -> ShadowLog.getLogsForTag("tag").stream().anyMatch(l -> l.msg.equals("获取ClientId失败")));
		// Index 2 is the third start request, the one sent without permission.
		assertFalse(server.requests("/diys/client/cu/v1/start").get(2).containsKey("imei"));
		assertNull(ConstantsDiy.ClientID);
	}

	@Test
	public void firstRunOpensTheGuideLaterRunsTheMainScreen() {
		afterSplash(WelcomActivity.class, NewGuideActivity.class, MainActivity.class);
		SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "isFrist", false);
		afterSplash(com.garvenix.diy.WelcomActivity.class, com.garvenix.diy.NewGuideActivity.class, TestActivity.class);
	}

	private static void afterSplash(Class<? extends Activity> welcome, Class<?> guide, Class<?> main) {
		ActivityController<? extends Activity> left = Robolectric.buildActivity(welcome).setup();
		left.get().onBackPressed(); // left within the splash: nothing opens after it
		// The splash is destroyed before the looper advances, so its pending timed start must go
		// with it.
		left.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(next(left.get()));
		// Two opens in a row: the first must go to the guide with the yes extra and the second to
		// the main screen.
		for (String expected : new String[] {guide.getName() + "+yes", main.getName()}) {
			Activity a = open(welcome);
			assertNull(next(a));
			// Nothing starts before the 2 s idle; after it the splash has finished itself and
			// started the next screen.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
			assertTrue(a.isFinishing());
			assertEquals(expected, next(a));
		}
	}

	@Test
	public void guideArrowsStepAndHideAndStartOpensTheMainScreenOnlyOnFirstRun() {
		guide(NewGuideActivity.class, MainActivity.class);
		guide(com.garvenix.diy.NewGuideActivity.class, TestActivity.class);
	}

	private static void guide(Class<? extends Activity> guide, Class<?> main) {
		Activity g = open(guide, new Intent().putExtra("yes", 1));
		ViewPager pager = g.findViewById(R.id.guide_viewPager);
		View left = g.findViewById(R.id.img_left), right = g.findViewById(R.id.img_right);
		assertEquals(4, pager.getAdapter().getCount());
		View[] clicks = {null, right, right, right, left}; // item, left arrow, right arrow after each
		// Each row is {page, left arrow visibility, right arrow visibility}: the left arrow hides
		// on page 0 and the right one on page 3, the last of four.
		int[][] expect = {{0, INVISIBLE, VISIBLE}, {1, VISIBLE, VISIBLE}, {2, VISIBLE, VISIBLE}, {3, VISIBLE, INVISIBLE},
				{2, VISIBLE, VISIBLE}};
		for (int s = 0; s < clicks.length; s++) {
			if (clicks[s] != null) {
				clicks[s].performClick();
			}
			// Comparing the rows as strings makes a failure print the whole state.
			assertEquals(Arrays.toString(expect[s]), Arrays.toString(new int[] {pager.getCurrentItem(), left.getVisibility(),
					right.getVisibility()}));
		}
		g.findViewById(R.id.linepager_btnstart).performClick();
		assertTrue(g.isFinishing());
		assertEquals(main.getName(), next(g));
		Activity fromMenu = open(guide); // no "yes": the start button only closes the guide
		fromMenu.findViewById(R.id.linepager_btnstart).performClick();
		assertTrue(fromMenu.isFinishing());
		assertNull(next(fromMenu));
	}

	@Test
	public void tabsShowTheirFragmentsFromTheTabGivenInXml() {
		assertEquals(R.attr.selectedIndex, R.styleable.yr[19]); // the indexes YTab reads
		assertEquals(R.attr.hideable, R.styleable.yr[20]);
		MainActivity a = open(MainActivity.class);
		ViewGroup tab = a.findViewById(R.id.yTab1);
		Fragment bj = shown(a), prev = bj;
		assertTrue(bj instanceof BeijingFragment);
		Class<?>[] frags = {BeijingFragment.class, ZhuTiFragment.class, QianZhangFragment.class, TieTuFragment.class};
		// Five steps: the start state, tabs 1 to 3, then tab 0 again (t = 4 gives 4 % 4 = 0). On
		// that last step the first BeijingFragment object must be visible again, not a new one.
		for (int t = 0; t < 5; t++) {
			if (t > 0) {
				tab.getChildAt(t % 4).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
			for (int c = 0; c < 4; c++) {
				// Only the chosen tab's first child is selected.
				assertEquals(c == t % 4, ((ViewGroup) tab.getChildAt(c)).getChildAt(0).isSelected());
			}
			Fragment f = t == 4 ? bj : shown(a);
			assertEquals(frags[t % 4], f.getClass());
			// The shown fragment is visible and the one before it is hidden.
			assertTrue(f.isVisible() && (f == prev || prev.isHidden()));
			prev = f;
		}
	}

	private static Fragment shown(SlidingFragmentActivity a) {
		return a.getSupportFragmentManager().findFragmentById(R.id.container_test);
	}

	@Test
	public void backIconOpensTheMenuBackKeyClosesItThenAsksBeforeExit() {
		MainActivity a = open(MainActivity.class);
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.getSlidingMenu().isMenuShowing());
		back(a);
		assertFalse(a.getSlidingMenu().isMenuShowing());
		back(a);
		// With the menu closed, the first back only shows the warning.
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // too late: asks again
		back(a);
		// Two toasts so far: the warning was shown again after the 3 s idle.
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(a.isFinishing());
		// A second back straight after the warning finishes the activity.
		back(a);
		assertTrue(a.isFinishing());
	}

	@Test
	public void restoredMainScreenKeepsTheBackIconsMenu() {
		// recreate runs the save and restore cycle, so the back icon's menu must still work in the
		// rebuilt activity.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		a.findViewById(R.id.iv_back).performClick();
		assertTrue(a.getSlidingMenu().isMenuShowing());
	}

	private static void back(Activity a) {
		// Both down and up are sent, as in a real key press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void menuItemsOpenGuideUpdateAboutFeedbackAndRecommend() {
		MainActivity a = open(MainActivity.class);
		String update = "/diys/client/mg/v1/update";
		TestSupport.waitFor(() -> server.requests(update).size() >= 1); // checked at start
		int atStart = server.requests(update).size();
		ListView menu = a.findViewById(R.id.listview_sliding);
		// Menu positions 0 to 4: guide, update check (no screen, one more update request), about,
		// feedback, recommend (the share popup, no screen).
		Class<?>[] screens = {NewGuideActivity.class, null, AboutDiyActivity.class, UserBackActivity.class, null};
		for (int i = 0; i < screens.length; i++) {
			// The row view comes from the adapter so each click has a real view, with position and
			// id the same.
			menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			assertEquals(screens[i] == null ? null : screens[i].getName(), next(a));
		}
		TestSupport.waitFor(() -> server.requests(update).size() > atStart);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The recommend entry leaves a SharePopupWindow showing.
		assertTrue(popup instanceof SharePopupWindow && popup.isShowing());
		TextView version = open(AboutDiyActivity.class).findViewById(R.id.tv_about_version);
		assertEquals("版本 1.0", version.getText().toString());
	}

	@Test
	public void shareAndSaveTextsServeBothMainScreens() {
		// Same checks on both main screens, pressed by touch rather than performClick.
		for (Class<? extends SlidingFragmentActivity> c : Arrays.asList(MainActivity.class, TestActivity.class)) {
			SlidingFragmentActivity a = open(c);
			tap(a.findViewById(R.id.tv_save));
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存为"));
			tap(a.findViewById(R.id.tv_fenxiang));
			assertTrue(shown(a) instanceof FenXiangFragment && shown(a).isVisible());
		}
	}

	@Test
	public void saveCountsPicturesInSubfolders() throws Exception {
		File diy = new File(Constants.ExternalStorageDirectory + "/diy");
		diy.mkdirs();
		for (File f : diy.listFiles()) { f.delete(); }
		new File(diy, "old").mkdir();
		new File(diy, "old/a.png").createNewFile();
		// The png inside a subfolder counts, and a missing folder counts 0; with that one picture
		// present, the save below names its file diy_theme2.
		assertEquals(1, ScreenUtil.GetFilesCount(diy.getPath(), "png"));
		assertEquals(0, ScreenUtil.GetFilesCount(diy + "/none", "png"));
		tap(open(MainActivity.class).findViewById(R.id.tv_save));
		assertEquals("已保存为/diy_theme2.png", ShadowToast.getTextOfLatestToast());
		new File(diy, "old/a.png").delete();
	}

	/** A real touch on the view's centre: it reaches whichever view (the text or its box) has the listener. */
	private static void tap(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Down and up at one point 50 ms apart make a click, well short of a long press.
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
