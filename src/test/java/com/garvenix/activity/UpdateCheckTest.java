/*
 * Drives MainActivity's update check against a local AppServer used as proxy. The server's data
 * folder is copied from stubs/server, with one line of version.properties rewritten in each test
 * to pick the case. start builds that folder, launches the activity and waits for the first update
 * request. updateFromMenu runs the check again from the sliding menu and waits for one more
 * request. Tests then read the server's recorded requests, the started activities, the
 * notifications and the toasts. Each test must call start, since tearDown stops the server that
 * start assigns.
 */
package com.garvenix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.garvenix.TestSupport;
import com.garvenix.diy.R;
import com.garvenix.server.AppServer;
import com.garvenix.tools.Constants;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: the update check at start and from the menu, and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private AppServer server;
	private MainActivity main;
	/**
	 * Server path of the APK, used to count download requests.
	 */
	private static final String APK = "/diys/client/mg/v1/apk/diy2.apk";

	@Before
	public void clearApk() {
		// Removes any APK a previous test saved, so the first download in each test starts from an
		// empty download folder.
		File apk = new File(Constants.ApkDownFile, "diy2.apk");
		apk.delete();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Starts the server with its data, the version file's line {@code key} set to {@code value}. */
	private void start(String key, String value) throws Exception {
		// A new folder for each call, removed by the TemporaryFolder rule after the test.
		File data = tmp.newFolder();
		// Copies only top-level files; the apk subfolder is created and filled by the next steps.
		for (File f : new File("stubs/server").listFiles()) {
			if (f.isFile()) {
				Files.copy(f.toPath(), new File(data, f.getName()).toPath());
			}
		}
		Files.createDirectory(new File(data, "apk").toPath());
		Files.copy(new File("stubs/server/apk/diy2.apk").toPath(), new File(data, "apk/diy2.apk").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		File version = new File(data, "version.properties");
		String text = new String(Files.readAllBytes(version.toPath()), "UTF-8");
		// With (?m), ^ and $ match at each line, so only the line starting with key= changes; e.g.
		// key isForce and value 1 turn "isForce=0" into "isForce=1". The key is used as regex
		// text, and if no line matches, the file is written back unchanged.
		Files.write(version.toPath(), text.replaceAll("(?m)^" + key + "=.*$", key + "=" + value).getBytes("UTF-8"));
		server = AppServer.start(data);
		// Routes the app's requests to this server.
		server.useAsProxy();
		// setup takes the activity through its lifecycle, and that starts the update check; the
		// wait below keeps tests from acting before the request is sent.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> server.requests("/diys/client/mg/v1/update").size() >= 1);
	}

	private void updateFromMenu() {
		ListView menu = main.findViewById(R.id.listview_sliding);
		// Counting first lets the wait tell a new request from the one made at start.
		int before = server.requests("/diys/client/mg/v1/update").size();
		// Row 1 of the sliding menu is the one that starts the update check.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		TestSupport.waitFor(() -> server.requests("/diys/client/mg/v1/update").size() > before);
	}

	@Test
	public void forcedUpdateDownloadsOpensInstallerAndSecondDownloadIsAlreadyComplete() throws Exception {
		start("isForce", "1");
		// With isForce=1 no dialog is clicked; the wait ends once any activity has been started.
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Equal lengths of the stub APK and the file the intent points to show that the whole file
		// arrived.
		assertEquals(new File("stubs/server/apk/diy2.apk").length(), new File(install.getData().getPath()).length());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification was posted during the download.
		assertEquals(1, shadowOf(nm).size());

		updateFromMenu();
		// The second check must reach two APK requests and two toasts in all. The latest toast is
		// ApkFile, and HadApk appeared among them.
		TestSupport.waitFor(() -> server.requests(APK).size() == 2 && ShadowToast.shownToastCount() == 2);
		assertEquals(main.getString(R.string.ApkFile), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast(main.getString(R.string.HadApk)));
	}

	@Test
	public void optionalUpdateAsksAndOnlyConfirmDownloads() throws Exception {
		start("isForce", "0");
		// No wait is needed here: the dialog is expected to be showing once start returns.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// Cancel closes the dialog; the APK count checked at the end shows that it downloaded
		// nothing.
		ask.findViewById(R.id.cancel_button).performClick();
		assertFalse(ask.isShowing());
		updateFromMenu();
		Dialog again = ShadowDialog.getLatestDialog();
		again.findViewById(R.id.confirm_button).performClick();
		assertFalse(again.isShowing());
		TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// Exactly one APK request, so only the confirmed dialog led to a download.
		assertEquals(1, server.requests(APK).size());
	}

	@Test
	public void noUpdateToastsOnlyWhenAskedFromTheMenu() throws Exception {
		// With versionCode=1 the check at start is expected to find nothing newer.
		start("versionCode", "1");
		// Runs queued main-looper work, so a toast from the start-up check would already exist
		// before the null check.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getTextOfLatestToast());
		updateFromMenu();
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.NoApk), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serverErrorToastsSystemError() throws Exception {
		// A non-numeric versionCode makes the check fail; SystemError is shown and no download is
		// asked for.
		start("versionCode", "x");
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.SystemError), ShadowToast.getTextOfLatestToast());
		assertTrue(server.requests(APK).isEmpty());
	}
}
