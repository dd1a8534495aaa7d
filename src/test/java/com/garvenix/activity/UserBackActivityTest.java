/*
 * Exercises the feedback screen against AppServer used as proxy. fill types the text and contact
 * fields and presses submit. Tests then check the toast shown and the fields the server recorded
 * for the feedback path. Each test gets a new server and a new activity.
 */
package com.garvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvenix.TestSupport;
import com.garvenix.diy.R;
import com.garvenix.server.AppServer;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Issue 13: the feedback screen, its category popup and the post to the server. */
@RunWith(RobolectricTestRunner.class)
public class UserBackActivityTest {
	private static final String FEEDBACK = "/diys/client/mg/v1/feedback";
	private AppServer server;
	private UserBackActivity a;

	@Before
	public void setUp() {
		server = AppServer.start();
		server.useAsProxy();
		a = Robolectric.buildActivity(UserBackActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Submits with whatever category is selected; tests that never open the popup keep the
	 * screen's initial one.
	 */
	private void fill(String text, String email) {
		((EditText) a.findViewById(R.id.et_userback)).setText(text);
		((EditText) a.findViewById(R.id.ed_e_mail)).setText(email);
		a.findViewById(R.id.btn_userback_submit).performClick();
	}

	@Test
	public void chosenCategoryAndTextReachTheServerWithSuccessToast() {
		a.findViewById(R.id.selectlayout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((LinearLayout) popup.getContentView()).getChildAt(3).performClick();
		assertFalse(popup.isShowing());
		assertEquals(a.getString(R.string.feedbace_cash_slow), ((TextView) a.findViewById(R.id.tv_mode)).getText());
		fill("太卡了", "me@example.com");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.handSuccess), ShadowToast.getTextOfLatestToast());
		Map<String, String> sent = server.requests(FEEDBACK).get(0);
		// The server gets the category label and the text joined in one content field, and the
		// contact field under the key phone.
		assertEquals("类型：运行卡顿 内容:太卡了", sent.get("content"));
		assertEquals("me@example.com", sent.get("phone"));
	}

	@Test
	public void emptyFieldsLongTextAndNoNetworkPostNothing() {
		fill("", "me@example.com");
		assertEquals(a.getString(R.string.iuputAll), ShadowToast.getTextOfLatestToast());
		// Builds 100 identical characters by replacing the zero chars of a new 100-char array; the
		// expected toast is the screen's length-limit message.
		fill(new String(new char[100]).replace('\0', '卡'), "me@example.com");
		assertEquals("亲，最多只能输入200个字", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, submit must stop at the NotInteger toast before any request is
		// made.
		shadowOf(cm).setActiveNetworkInfo(null);
		fill("太卡了", "me@example.com");
		assertEquals(a.getString(R.string.NotInteger), ShadowToast.getTextOfLatestToast());
		// Runs any queued work first, so a post that slipped through would show up in the server's
		// records.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(server.requests(FEEDBACK).isEmpty());
	}

	@Test
	public void unreachableServerToastsFailure() {
		// Stopping the server first makes the post fail, which must lead to handFailure.
		server.stop();
		fill("太卡了", "me@example.com");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.handFailure), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backIconClosesTheScreen() {
		// This icon acts as the back button and finishes the screen.
		a.findViewById(R.id.imgbtn_emojiicon).performClick();
		assertTrue(a.isFinishing());
	}
}
