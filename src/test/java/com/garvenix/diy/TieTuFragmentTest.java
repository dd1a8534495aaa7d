/*
 * Tests the stickers tab, tab 3 of MainActivity, with AppServer used as proxy. It covers the
 * built-in sticker pages and their indicator, adding stickers and dropping them on the bin,
 * listing and downloading a pack, a pack kept in a subfolder, and failed pack requests. setUp
 * empties the unzip folder, clears BaseFragment.baseBitmapF, opens the tab and waits until the
 * pager has an adapter and a page. grid finds a page by its sticker count, dots reads the
 * indicator's circle styles, and drag moves a sticker above or onto the bin.
 */
package com.garvenix.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvenix.TestSupport;
import com.garvenix.activity.MainActivity;
import com.garvenix.server.AppServer;
import com.garvenix.tools.Constants;
import com.garvenix.tools.PostTools;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

/** Stickers tab (J8): tab 3 of MainActivity, with the server stand-in answering. */
@RunWith(RobolectricTestRunner.class)
public class TieTuFragmentTest {
	private AppServer server;
	private MainActivity activity;
	private ViewPager pager;

	@Before
	public void setUp() {
		server = AppServer.start();
		server.useAsProxy();
		// No unzipped pack is left from an earlier test, so the strip holds only its built-in
		// entries: 3, as the pack test expects.
		delete(new File(Constants.UnZipPhonePath));
		BaseFragment.baseBitmapF = null;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ViewGroup) activity.findViewById(R.id.yTab1)).getChildAt(3).performClick();
		// The pager is looked up again on each poll, since the view may not exist yet; the
		// assignment keeps it for the tests.
		TestSupport.waitFor(() -> (pager = (ViewPager) activity.findViewById(R.id.pager_tietu)) != null
				&& pager.getAdapter() != null && pager.getChildCount() > 0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void pagesThenStickersAddedAndBinnedTwice() {
		// qingjing: 17 stickers in pages of 15 + 2, one dot per page, the current one filled
		assertEquals(2, pager.getAdapter().getCount());
		// Pages are found by their count, not their position among the pager's children.
		assertEquals("[2, 15]", Arrays.toString(new int[] {grid(2).getCount(), grid(15).getCount()}));
		assertEquals("[FILL, STROKE]", dots());
		pager.setCurrentItem(1);
		assertEquals("[STROKE, FILL]", dots());

		GridView grid = grid(15);
		// Adds the first two stickers of the 15-sticker page.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		ViewGroup stickers = (ViewGroup) activity.findViewById(R.id.layout_move);
		assertEquals(2, stickers.getChildCount());
		// Adding a sticker sets the shared picture.
		assertNotNull(BaseFragment.baseBitmapF);

		// dropped above the bin it stays; dropped on the bin the first added goes, then the second
		View first = stickers.getChildAt(0), second = stickers.getChildAt(1);
		// A drop 20 pixels above the bin keeps the sticker; a drop on the bin removes it.
		drag(first, false);
		assertEquals(2, stickers.getChildCount());
		drag(first, true);
		assertEquals(1, stickers.getChildCount());
		assertSame(second, stickers.getChildAt(0));
		// Down and up with no move between them count as a tap.
		second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(1, stickers.getChildCount()); // a tap without a move keeps it
		drag(second, true);
		assertEquals(0, stickers.getChildCount());
		// The bin is hidden once the last sticker is gone.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.img_dele).getVisibility());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void packListedDownloadedUnzippedAndInStrip() {
		final AdapterView<?> strip = (AdapterView<?>) activity.findViewById(R.id.listview_hl_tietu);
		// Three strip entries at the start; the third is the "+" entry.
		assertEquals(3, strip.getAdapter().getCount());
		strip.getChildAt(2).findViewById(R.id.layout_item_tietu).performClick(); // "+"
		final ListView list = (ListView) activity.findViewById(R.id.listview_tietu_down);
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		// The list request carries type 1.
		assertEquals("1", server.requests("/diys/client/pk/v1/list").get(0).get("type"));
		assertEquals("彩色圆点", ((TextView) list.getChildAt(0).findViewById(R.id.tv_tietu_downitem)).getText());
		assertEquals("方块与圆", ((TextView) list.getChildAt(1).findViewById(R.id.tv_tietu_downitem)).getText());

		final Button down = (Button) list.getChildAt(0).findViewById(R.id.btn_tietu_downitem);
		down.performClick();
		// The download ends when the button shows its downloaded text.
		TestSupport.waitFor(() -> "已下载".equals(down.getText().toString()));
		assertEquals("1", server.requests("/diys/client/pk/v1/download").get(0).get("materialId"));
		// The pack is unzipped into a folder named after its materialId, 1.
		String[] pngs = new File(Constants.UnZipPhonePath + "/1").list();
		Arrays.sort(pngs);
		assertEquals("[dots_blue.png, dots_green.png, dots_red.png]", Arrays.toString(pngs));
		assertFalse(down.isEnabled());
		// Gives row 0's view as convertView for position 1; the reused button must be enabled
		// again and offer the download.
		Button reused = (Button) list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.btn_tietu_downitem);
		assertTrue(reused.isEnabled() && "下载".equals(reused.getText().toString())); // a recycled row offers pack 2 again

		// the pack is in the strip before "+", and shows its stickers
		TestSupport.waitFor(() -> strip.getChildCount() == 4);
		// The pack now sits at index 2, just before "+".
		strip.getChildAt(2).findViewById(R.id.layout_item_tietu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, pager.getVisibility());
		assertEquals(1, pager.getAdapter().getCount());
		GridView grid = grid(3);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		// the picture holds the second sticker, laid over the first at the corner
		ImageView top = (ImageView) ((ViewGroup) activity.findViewById(R.id.layout_move)).getChildAt(1);
		// At (20, 20) the picture has the top sticker's pixel, since the second sticker was drawn
		// over the first.
		assertEquals(((BitmapDrawable) top.getDrawable()).getBitmap().getPixel(20, 20), BaseFragment.baseBitmapF.getPixel(20, 20));
	}

	@Test
	public void packKeptInASubfolderShowsItsStickers() throws Exception {
		// A PNG two levels down inside pack folder 3, copied from the app's assets.
		File png = new File(Constants.UnZipPhonePath + "/3/sub/a.png");
		png.getParentFile().mkdirs();
		Files.copy(activity.getAssets().open("qingjing/qj01.png"), png.toPath());
		// A new activity builds the strip after the file exists.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) activity.findViewById(R.id.yTab1)).getChildAt(3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((AdapterView<?>) activity.findViewById(R.id.listview_hl_tietu)).getChildAt(2).findViewById(R.id.layout_item_tietu).performClick();
		pager = (ViewPager) activity.findViewById(R.id.pager_tietu);
		// The subfolder's single PNG forms a one-sticker page.
		assertEquals(1, grid(1).getCount());
	}

	@Test
	public void failedPackRequestsReachTheListener() {
		final int[] failed = {0};
		PostTools post = new PostTools();
		post.setPostListener(new PostTools.SetPostListener() {
			public void postSuccess(String s) {}
			public void postFailure(String s) { failed[0]++; }
		});
		// Both calls target an address under Constants.Realm that they are expected to fail at;
		// the wait needs two postFailure calls.
		post.postZipMatter("1", Constants.Realm + "/none");
		post.postZipMatterData("1", "c", "i", Constants.Realm + "/none");
		TestSupport.waitFor(() -> failed[0] == 2);
	}

	/** The grid of the pager's page showing n stickers. */
	private GridView grid(int n) {
		// Runs pending layout work, so the pager's pages exist before they are searched.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			GridView g = (GridView) pager.getChildAt(i);
			if (g.getAdapter().getCount() == n) {
				return g;
			}
		}
		// Fails with the count that was asked for when no page matches.
		throw new AssertionError("no page of " + n);
	}

	/** The indicator's dots as drawn: FILL for the current page. */
	private String dots() {
		// ShadowCanvas records draw calls, so the paint of each circle drawn can be read back in
		// order.
		Canvas canvas = new Canvas();
		activity.findViewById(R.id.indicator).draw(canvas);
		ShadowCanvas drawn = Shadow.extract(canvas);
		Paint.Style[] styles = new Paint.Style[drawn.getCirclePaintHistoryCount()];
		for (int i = 0; i < styles.length; i++) {
			styles[i] = drawn.getDrawnCircle(i).paint.getStyle();
		}
		return Arrays.toString(styles);
	}

	/** Down on the sticker, move to a raw Y below the bin's top (or above it), up. */
	private void drag(View sticker, boolean ontoBin) {
		View bin = activity.findViewById(R.id.img_dele);
		int[] at = new int[2];
		bin.getLocationOnScreen(at);
		// Raw Y one pixel above the bin's bottom, inside it, or 20 pixels above its top.
		float y = ontoBin ? at[1] + bin.getHeight() - 1 : at[1] - 20;
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// Only the move's Y changes; x stays at 5 throughout.
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 5, y, 0));
		sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void delete(File f) {
		// listFiles gives null for a file or a missing path, which ends the recursion there.
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		// Children are deleted first, because a folder must be empty before it can be deleted.
		f.delete();
	}
}
